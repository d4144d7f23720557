/*
 * Shows a community's repair-request records in a list with three tabs: all, handled and in
 * progress. initData wires the views and calls getData, which fetches the list from the server.
 * getData runs again on restart and on pull-to-refresh. A successful response is parsed into
 * BaoXius, its "no" and "yes" lists are merged into allBaoxiu, and a new adapter is installed
 * whose list matches the tab stored in pn. Tab clicks only change pn and swap adapter.list over
 * the data already loaded, so no request is made.
 */
package com.belvirix.lst.activity;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.utils.PreferenceUtil;

import com.android.silin.Constant;
import com.android.silin.LogUtil;
import com.android.silin.baoxiu.BaoXiu_Activity;
import com.android.silin.baoxiu.BaoXiu_Detail_Activity;
import com.android.silin.data.DataManager;
import com.android.silin.index.IndexActivity;
import com.android.silin.java_new.Parser_Java_new;
import com.app.config.AppConfig;
import com.belvirix.lst.adapter.PropertyRepairAdapter;
import com.belvirix.lst.to.BaoXius;
import com.veldelor.single.R;
import com.lanrilor.activity.ZDevActivity;
import com.lanrilor.annotation.BindID;
import com.lanrilor.custom.view.PullRefreshView;
import com.lanrilor.custom.view.ZDevListView;
import com.lanrilor.util.ZDevBeanUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class PropertyRepairActivity extends ZDevActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	@BindID(id = R.id.tv_main_back)
	private TextView tv_head_back;
	@BindID(id = R.id.tv_main_title)
	private TextView tv_head_title;
	@BindID(id = R.id.tv_function)
	private TextView tv_head_function;

	int yellow ;
	int white ;

	@Override
	public int initLayoutView() {
		return R.layout.property_repair;
	}

	@Override
	public void initData() {
		// The community id as a string; it is passed to BaoXiu_Activity as the "cid" extra when a
		// new repair is started.
		cid = AppConfig.id_community+"";
		// initView must run before getData, because the request callbacks use committee_list,
		// pullRefreshView and the adapter that initView sets up.
		initView();
		// 显示progressBar
		show_progressBar.setVisibility(View.VISIBLE);
		getData();
	}

	// 3个切换按钮
	@BindID(id = R.id.tv_repair_all)
	private View tv_all;
	@BindID(id = R.id.tv_repair_on)
	private View tv_repair_on;
	@BindID(id = R.id.tv_repair_off)
	private View tv_repair_off;

	@BindID(id = R.id.committee_list)
	private ZDevListView committee_list;

	@Override
	public void initViewListener() {
		
	}

	// 首先设置tab的点击事件

	public void initView() {
		 yellow = getResources().getColor(R.color.main_head);
		 white = getResources().getColor(R.color.white);
		tv_head_back.setVisibility(View.VISIBLE);
		tv_head_function.setText("报修");
		tv_head_title.setText("报修记录");
		tv_head_back.setOnClickListener(this);tv_head_function.setOnClickListener(this);
		
		
		tv_all.setOnClickListener(this);
		tv_repair_on.setOnClickListener(this);
		tv_repair_off.setOnClickListener(this);
		committee_list.setOnItemClickListener(this);
		committee_list.setDividerHeight(0);
		initViewPager();
		adapter = new PropertyRepairAdapter(allBaoxiu, this);
		committee_list.setAdapter(adapter);
		committee_list.finishedLoad("");
		
		pullRefreshView.setOnPullRefreshListener(new PullRefreshView.OnPullRefreshListener() {
			
			@Override
			public void onRefresh() {
				// isRefreshing blocks overlapping requests while a pull is pending; both onFail
				// and onCompleted reset it.
				if(!isRefreshing){
					isRefreshing = true;
					getData();
				}
			}
		});
		//将保修消息计数清零
		PreferenceUtil.get().setLong("key_time_load_count_bx_"+ Constant.getCommunity_guid(), 0L);
	}
	boolean isRefreshing = false;
	private String cid;
	@Override
	protected void onRestart() {
		super.onRestart();
		// Refetches on return, so a repair just submitted in BaoXiu_Activity appears; pn is kept,
		// so the current tab is restored.
		getData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_main_back:
			finish();
			break;
		case R.id.tv_function:
			Intent intent = new Intent(PropertyRepairActivity.this,
					BaoXiu_Activity.class);
			intent.putExtra("cid", cid);
			startActivity(intent);
			break;
		case R.id.tv_repair_all:
			// 设置全部的高亮
			pn = 0;
			setSelectedView(tv_all);
			LogUtil.l("a53");
			if (baoXius != null) {
				if (adapter != null) {
					adapter.list = allBaoxiu;
					adapter.notifyDataSetChanged();
				}
			}

			break;
		case R.id.tv_repair_on:
			pn = 2;
			LogUtil.l("a55");
			setSelectedView(tv_repair_on);
			if (baoXius != null) {
				if (adapter != null) {
					adapter.list = baoXius.yes;
					adapter.notifyDataSetChanged();
				}
			}
			break;
		case R.id.tv_repair_off:
			pn = 1;
			LogUtil.l("a54");
			setSelectedView(tv_repair_off);
			if (baoXius != null) {
			if(adapter != null) {
					adapter.list = baoXius.no;
					adapter.notifyDataSetChanged();
				}
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int location,
			long id) {
		try {
			Intent intent = new Intent(PropertyRepairActivity.this,
					BaoXiu_Detail_Activity.class);
			// location indexes whichever list the current tab shows, so the detail screen opens
			// for the visible row; any exception here is swallowed and no screen opens.
			BaoXius.BaoXiuCase cases = adapter.list.get(location);
			intent.putExtra("order_no", cases.order_no + "");
			intent.putExtra("id", cases.id);
			Log.e("Info", "----cases.order_no---"+cases.id+"----------position------"+location);
			

			startActivity(intent);
		} catch (Exception e) {
			// 点击出错时直接忽略
		}
	}

	private void initViewPager() {
		setViewNoSelected(tv_all, "全部");
		setViewNoSelected(tv_repair_on, "已处理");
		setViewNoSelected(tv_repair_off, "处理中");
		
		setSelectedView((tv_all));
		
	}

	/**
	 * All three tabs are reset first, so exactly one tab stays highlighted after each call.
	 */
	public void setSelectedView(View selected) {

		setViewNoSelected(tv_all);
		setViewNoSelected(tv_repair_on);
		setViewNoSelected(tv_repair_off);

		setViewSelected(selected);
	}

	/**
	 * Each tab view holds a tv_community label and a line_orgine underline; this overload also
	 * sets the label text.
	 */
	public void setViewNoSelected(View v, String text) {
		TextView tv = (TextView) v.findViewById(R.id.tv_community);
		View line = v.findViewById(R.id.line_orgine);
		line.setVisibility(View.INVISIBLE);
		tv.setText(text);
		tv.setTextColor(Color.parseColor("#888888"));

	}

	public void setViewNoSelected(View v) {
		TextView tv = (TextView) v.findViewById(R.id.tv_community);
		View line = v.findViewById(R.id.line_orgine);
		line.setVisibility(View.INVISIBLE);
		tv.setTextColor(Color.parseColor("#888888"));
	}

	/**
	 * A selected tab shows its underline and darker text; an unselected one hides the underline
	 * and uses grey text.
	 */
	public void setViewSelected(View v) {
		TextView tv = (TextView) v.findViewById(R.id.tv_community);
		View line = v.findViewById(R.id.line_orgine);
		line.setVisibility(View.VISIBLE);
		tv.setTextColor(Color.parseColor("#333333"));
	}

	// 加载进度条
	@BindID(id = R.id.show_progressBar)
	private LinearLayout show_progressBar;

	// 页码,0、1、2分别代表"全部"页,"处理中"页和"已处理"页
	private int pn = 0;

	private BaoXius baoXius;

	// 总的数据集
	private List<BaoXius.BaoXiuCase> allBaoxiu;
	// 适配器
	private PropertyRepairAdapter adapter;
	@BindID(id = R.id.pullRefreshView)
	private PullRefreshView pullRefreshView;

	public void getData() {
		// The community base URL is reused, with the repair-list path appended to it.
		String urlString = Constant.url_community + "/v2/property/baoxiu_list";

		Parser_Java_new parse = new Parser_Java_new();

		List<NameValuePair> p = DataManager.getParams();

		// The third argument is true unless a pull refresh is in progress.
		DataManager.get().requestData(urlString, Constant.getToken(),
				!isRefreshing, false, p, parse, new DataLinstener() {

					@Override
					public void onFail(DataResult dataResult) {
						// Clears both the initial progress bar and any pull refresh, so either
						// kind of request can end here.
						show_progressBar.setVisibility(View.GONE);
						if (isRefreshing) {
							pullRefreshView.finishRefresh();
							isRefreshing = false;
						}
					}

					@Override
					public void onCompleted(DataResult dataResult) {
						baoXius = ZDevBeanUtils.json2Bean(
								dataResult.resultString, BaoXius.class);

						// A response counts as empty when both lists are null or empty. For
						// example, no=[] and yes=null gives an empty adapter, and onFail is reused
						// to stop the progress indicators.
						if (baoXius == null
								|| ((baoXius.no == null || baoXius.no.size() == 0) && (baoXius.yes == null || baoXius.yes.size() == 0))) {
							// 这里处理空的情况
							allBaoxiu = new ArrayList<BaoXius.BaoXiuCase>();
							
							adapter = new PropertyRepairAdapter(allBaoxiu, PropertyRepairActivity.this);
							committee_list.setAdapter(adapter);
							onFail(dataResult);
							if(IndexActivity.instance != null){
								//刷新报修消息计数
								IndexActivity.instance.refreshCount_bx();
							}
							return;
						} else {
							show_progressBar.setVisibility(View.GONE);
							if (isRefreshing) {
								pullRefreshView.finishRefresh();
								isRefreshing = false;
							}
						}
						// 合并数据得到总数据
						allBaoxiu = new ArrayList<BaoXius.BaoXiuCase>();
						if (baoXius.no != null) {
							allBaoxiu.addAll(baoXius.no);
						}
						if (baoXius.yes != null) {
							allBaoxiu.addAll(baoXius.yes);
						}

						// A new adapter is built on every response instead of updating the old
						// one, so the tab handlers always see the current adapter through the
						// field.
						adapter = new PropertyRepairAdapter(allBaoxiu, PropertyRepairActivity.this);
						// Re-applies the tab chosen before the refresh; pn 0 keeps the merged
						// list.
						switch (pn) {
						case 1:
							adapter.list = baoXius.no;
							break;

						case 2:
							adapter.list = baoXius.yes;
							break;
						default:
							break;
						}
						committee_list.setAdapter(adapter);
						
						// Lets the index screen update its repair-message count, which this screen
						// reset to zero in initView.
						if(IndexActivity.instance != null){
							//刷新报修消息计数
							IndexActivity.instance.refreshCount_bx();
						}
					}

				});
	}

}
