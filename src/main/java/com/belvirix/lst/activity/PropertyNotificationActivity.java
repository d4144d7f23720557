/*
 * Shows a pull-to-refresh, paged list of property notices fetched from the community server and
 * opens a detail screen for a tapped notice. getPropertyNotification requests page lastPage, and
 * its callback appends the results to listInform, the same list the adapter draws, then records
 * that page as loaded in currentPage. The adapter's getView asks for the next page when the list
 * nears its end. The refresh listener resets the paging fields so that the next result replaces
 * the list. Read status from ReadStausHelp, under the key the detail screen also writes, sets each
 * title's colour, and onStart redraws so a notice opened from here shows as read on return.
 */
package com.belvirix.lst.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.ui.UIUtil;
import cc.hj.android.labrary.utils.PreferenceUtil;

import com.android.silin.Constant;
import com.android.silin.LogUtil;
import com.android.silin.data.DataManager;
import com.android.silin.java_new.Parser_Java_new;
import com.android.silin.ui.view.NoDataView;
import com.google.gson.reflect.TypeToken;
import com.belvirix.lst.to.PropertyInform;
import com.belvirix.lst.tools.ReadStausHelp;
import com.veldelor.single.R;
import com.lanrilor.activity.ZDevActivity;
import com.lanrilor.annotation.BindID;
import com.lanrilor.custom.view.PullRefreshView;
import com.lanrilor.custom.view.ZDevListView;
import com.lanrilor.util.ZDevBeanUtils;
import com.lanrilor.util.ZDevStringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

//物业通告
public class PropertyNotificationActivity extends ZDevActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener
{
	
	@BindID(id = R.id.tv_main_back)
	private TextView tv_head_back;
	@BindID(id = R.id.tv_main_title)
	private TextView tv_head_title;
	@BindID(id = R.id.tv_function)
	private TextView tv_head_function;
	@BindID(id = R.id.pullRefreshView)
	private PullRefreshView pullRefreshView;
	private boolean isFirstVerify;
	@BindID(id = R.id.show_progressBar)
	private LinearLayout show_progressBar;
	@BindID(id = R.id.committee_list)
	private ZDevListView committee_list;
	private MyPropertyNotificationAdapter adapter;
	boolean isRefreshing = false;
	/**
	 * Backing list shared by reference with the adapter; it is only created in initView, so
	 * initView must run before initListView or the adapter would get null.
	 */
	List<PropertyInform> listInform ;// 小区通告
	// 业委会加载
	private boolean isClear;
	/**
	 * Becomes true once a page returns fewer than maxSize items, which stops further page requests
	 * until a refresh resets it.
	 */
	private boolean isNoData;
	/**
	 * Page number to request next; it starts at 1 while currentPage starts at 0, so the first call
	 * passes the currentPage != lastPage check.
	 */
	private int lastPage = 1;
	private int maxSize = 20;
	/**
	 * Last page actually stored into the list; it equals lastPage whenever no page request is
	 * outstanding.
	 */
	private int currentPage;
	private ReadStausHelp readStausHelp;
	/** 实例化界面 **/
	public int initLayoutView() {
		return R.layout.property_notification;
	}

	@Override
	public void initViewListener(){

	}

	public void initData() {
		initView();
		initListView();
		isFirstVerify = PreferenceUtil.get().getBoolean("isFirstVerify", false);
		getPropertyNotification();
	}

	public void onStart() {
		super.onStart();
		LogUtil.logEvent("p30");
		// Reuses the helper if it exists, re-running initMap on the same key the detail screen
		// writes through; otherwise it builds a new one.
		if (readStausHelp != null) {
			readStausHelp.initMap("RedHintProperty",
					PropertyNotificationActivity.this);
		} else {
			readStausHelp = new ReadStausHelp("RedHintProperty", this);
		}
		// Redraws so title colours follow read marks made while this screen was hidden.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/** 初始化 **/
	public void initView() {

		listInform = new ArrayList<PropertyInform>();
		show_progressBar.setVisibility(View.VISIBLE);

		tv_head_back.setVisibility(View.VISIBLE);
		tv_head_title.setText("物业通告");
		tv_head_back.setOnClickListener(this);

		tv_head_function.setVisibility(View.GONE);

		committee_list.finishedLoad("");// 无没数据显示

		pullRefreshView
				.setOnPullRefreshListener(new PullRefreshView.OnPullRefreshListener() {
					public void onRefresh() {
						// Ignores pulls while a refresh is pending. Resetting lastPage to 1 and
						// currentPage to 0 lets the page-1 request pass the guard in
						// getPropertyNotification.
						if (!isRefreshing) {
							isRefreshing = true;
							isClear = true;
							lastPage = 1;
							currentPage = 0;
							isNoData = false;
							getPropertyNotification();
						}
					}
				});

		/** 一上来就清除 */
		PreferenceUtil.get().setLong("key_time_load_count_notice_" + Constant.getCommunity_guid(), 0);

	}

	protected void onCreate(Bundle savedInstanceState) {
		// readStausHelp is handed to the adapter in initListView, so it is created before
		// super.onCreate and already exists if the base class runs the setup methods from there.
		readStausHelp = new ReadStausHelp("RedHintProperty",
				PropertyNotificationActivity.this);
		super.onCreate(savedInstanceState);
	}

	/**
	 * init committee_list Data
	 */
	public void initListView() {
		adapter = new MyPropertyNotificationAdapter(listInform,
				PropertyNotificationActivity.this, readStausHelp);
		committee_list.setAdapter(adapter);
		committee_list.setOnItemClickListener(this);
		committee_list.setDividerHeight(0);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.tv_main_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) 
	{
		try {
			Intent intent = new Intent(PropertyNotificationActivity.this, PropertyNotificationDetailsActivity.class); 
			// With an empty list the adapter shows one no-data row; tapping it makes
			// listInform.get(0) throw, and the empty catch turns that into no action.
			intent.putExtra("id", listInform.get(position).id);
			adapter.notifyDataSetChanged();
			startActivity(intent);
			LogUtil.logEvent("6");
		} catch (Exception e) {
		}
	}

	/** 请求服务数据 **/

	public void getPropertyNotification() {
		// Skips the request when the wanted page is already stored, e.g. currentPage 2 and
		// lastPage 2 after a repeated call.
		if (currentPage != lastPage) {
			String url = Constant.url_community + "/v1/property/notice_list";
			Parser_Java_new parse = new Parser_Java_new();
			List<NameValuePair> params = DataManager.getParams();
			params.add(new BasicNameValuePair("p", lastPage + ""));
			DataManager.addHid(params);
			DataManager.get().requestData(url, Constant.getToken(), false,
											false, params, parse, new DataLinstener() 
			{

				@Override
				public void onFail(DataResult dataResult) {
					// Both callbacks end a pending pull refresh and hide the spinner shown in
					// initView, so a failure does not leave either showing.
					if (isRefreshing) {
						pullRefreshView.finishRefresh();
						isRefreshing = false;
					}
					show_progressBar.setVisibility(View.GONE);

				}

				@Override
				public void onCompleted(DataResult dataResult) 
				{
					if (isRefreshing) {
						pullRefreshView.finishRefresh();
						isRefreshing = false;
					}
					show_progressBar.setVisibility(View.GONE);
					List<PropertyInform> data = ZDevBeanUtils.json2List(
							dataResult.resultString,
							new TypeToken<List<PropertyInform>>() {
							}.getType());
					// Example with maxSize 20: a first page of 20 items sets currentPage to 1 and
					// keeps loading open; a second page of 7 is appended for 27 items and sets
					// isNoData. If no data comes back, currentPage stays behind lastPage and
					// getView asks for no further pages.
					if (data != null && data.size() > 0) {
						if (isClear) {
							listInform.clear();
							isClear = false;
						}
						listInform.addAll(data);
						currentPage = lastPage;
						if (data.size() < maxSize) {
							isNoData = true;
						}
					}
					// Runs on every successful response, including an empty one, so the no-data
					// row can appear.
					adapter.notifyDataSetChanged();
				}
			});
		}
	}
	
	public class MyPropertyNotificationAdapter extends BaseAdapter 
	{
		List<PropertyInform> list;
		Context context;
		ArrayList<String> imgs_list = new ArrayList<String>();
		ViewHolder holder;
		boolean isNull = false;
		NoDataView nv;
		private ReadStausHelp readStausHelp;

		public MyPropertyNotificationAdapter(List<PropertyInform> list,
				Context context, ReadStausHelp readStausHelp) 
		{
			this.list = list;
			this.context = context;
			this.readStausHelp = readStausHelp;
		}

		@Override
		public int getCount() 
		{
			// With no items it reports one row and sets isNull, so getView returns the shared
			// NoDataView instead of reading the list; getView relies on getCount having run first
			// to set isNull.
			int count = list != null ? list.size() : 0;
			if (count == 0) {
				count = 1;
				isNull = true;
			} else {
				isNull = false;
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			if (isNull) {
				if (nv == null) {
					nv = new NoDataView(context);
				}
				nv.onShow();
				return nv;
			}
			// A recycled NoDataView carries no ViewHolder tag, so it is treated like a missing
			// view and a fresh item layout is inflated.
			if (convertView == null || convertView == nv)
			{
				convertView = LayoutInflater.from(context).inflate(
						R.layout.property_notification_item, null);
				holder = new ViewHolder();

				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_pro_notification_title);
				holder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_pro_notification_content);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_pro_notification_time);
				holder.tv_unit = (TextView) convertView
						.findViewById(R.id.tv_pro_notification_unit);

				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();

			}
			PropertyInform info = list.get(position);
			holder.tv_title.setText(info.title);
			holder.tv_content.setText(info.summary);

			// 时间
			String realTime = info.published;
			holder.tv_time.setText(ZDevStringUtils.getStrTime(realTime));
			holder.tv_unit.setText(info.source);
			
			// Read notices get the light title colour and unread ones the deep colour.
			if (readStausHelp.getIsReaded(info.id))
			{
				setReadTextColor(holder.tv_title);
			}
			else
			{
				setUnReadTextColor(holder.tv_title);

				holder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_pro_notification_content);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_pro_notification_time);
				holder.tv_unit = (TextView) convertView
						.findViewById(R.id.tv_pro_notification_unit);

			}
			int endIndex = list.size();
			// Example: with 20 items, drawing a row while the last visible position is 15 requests
			// page lastPage+1, but only when the previous page has been stored and was full.
			if (committee_list.getLastVisiblePosition() == endIndex - 5) {
				if (!isNoData && currentPage == lastPage) {
					lastPage++;
					getPropertyNotification();
				}
			}
			return convertView;
		}
		/** 设置已读和未读颜色 **/
		private void setReadTextColor(TextView et) {
			et.setTextColor(UIUtil.getColor(R.color.text_light));

		}
		private void setUnReadTextColor(TextView et) {
			et.setTextColor(UIUtil.getColor(R.color.text_deep));

		}
		class ViewHolder 
		{
			TextView tv_title;
			TextView tv_content;
			TextView tv_time;
			TextView tv_unit;

		}

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	

}
