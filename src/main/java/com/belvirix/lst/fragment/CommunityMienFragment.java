/*
 * Shows a paged news list for one news type: the first item of page 1 is drawn as a picture header
 * above the list, and the remaining items are rows held in commList. Pull-to-refresh, a tap on the
 * no-data view and onResume before any success all load page 1, while the list's load-more
 * callback raises page by one. loadListData sends type_id and p to the news_list endpoint. Its
 * callbacks rebuild the header, replace or extend commList and call refreshUI to choose between
 * the list and the no-data view. Tapping the header or a row opens the detail screen with the
 * item's id.
 */
package com.belvirix.lst.fragment;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.ui.UIConstants;
import cc.hj.android.labrary.utils.LOG;

import com.android.silin.AppContext;
import com.android.silin.Constant;
import com.android.silin.data.DataManager;
import com.android.silin.java_new.Parser_Java_new;
import com.google.gson.reflect.TypeToken;
import com.belvirix.lst.activity.CommNewDetailActivity;
import com.belvirix.lst.adapter.NewAdapter;
import com.belvirix.lst.to.CommNew;
import com.veldelor.single.R;
import com.lanrilor.annotation.BindID;
import com.lanrilor.custom.view.PullRefreshView;
import com.lanrilor.custom.view.ZDevListView;
import com.lanrilor.fragment.ZDevFragment;
import com.lanrilor.util.ZDevBeanUtils;
import com.lanrilor.util.ZDevInjectUtils;
import com.lanrilor.util.ZDevStringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CommunityMienFragment extends ZDevFragment {
	/**
	 * Header view built from page 1's first item. It is replaced on each page-1 response that has
	 * items, and while it is set the item click offsets positions by one.
	 */
	View header;
	/**
	 * Set by pull-to-refresh and the no-data tap, and read by the callbacks to end the pull
	 * animation and clear the list; both callbacks reset it.
	 */
	boolean isRefresh = false;
	@BindID(id = R.id.alliance_list)
	private ZDevListView alliance_list; // listview
	private List<CommNew> commList; // 新闻集合
	@BindID(id = R.id.pullRefreshView)
	private PullRefreshView pullRefreshView; // 下拉刷新布局
	private MyAdapter adapter;
	private NewAdapter newAdapter;
	/**
	 * 1-based page number sent as p. Load-more raises it before the request and a failure lowers
	 * it again.
	 */
	private int page = 1; // 加载数据的页数

	public int types; // 新闻类型
	public int cid; // 社区id
	@BindID(id = R.id.show_progressBar)
	private LinearLayout show_progressBar; // 转圈布局

	int size_page_1 = 0;
	/**
	 * False until a response succeeds and again after each failure; onResume reloads page 1 while
	 * it is false.
	 */
	private boolean isNetCuccess;

	@BindID(id = R.id.fram_nodataViewId)
	FrameLayout fram_nodataViewId;
	@Override
	public int initLayoutView() {
		return R.layout.community_mien; // 布局文件
	}

	@Override
	public void initData() {
		show_progressBar.setVisibility(View.VISIBLE);
		commList = new ArrayList<CommNew>();
		// The adapter holds this same list object, so changes to commList show after
		// notifyDataSetChanged without a new adapter.
		adapter = new MyAdapter(getActivity(), commList);
		alliance_list.setAdapter(adapter);
		alliance_list.finishedLoad("");

	}

	@Override
	public void initViewListener() {
		// 下拉刷新
		pullRefreshView.setOnPullRefreshListener(new PullRefreshView.OnPullRefreshListener() {
			@Override
			public void onRefresh() {
				isRefresh = true;
				// Page 1 replaces the rows, but the old rows stay on screen until the response
				// arrives and clears them.
				page = 1;
				loadListData();
			}
		});
		// item点击事件
		alliance_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						try {
							CommNew commNew;
							// While the header (page 1's first item) sits at position 0, list
							// positions are one ahead of commList; any out-of-range lookup is
							// swallowed by the catch.
							if (header != null) {
								commNew = commList.get(position - 1);
							} else {
								commNew = commList.get(position);
							}

							Intent intent = new Intent(getActivity(),
									CommNewDetailActivity.class);
							intent.putExtra("newID", commNew.id);
							startActivity(intent);
						} catch (Exception e) {
						}
					}
				});

		// 点击加载更多
		alliance_list.setOnLoadMoreListener(new ZDevListView.onLoadMoreListener() {
			@Override
			public void doLoadMoreData(ZDevListView listView) {
				// The page is raised before the request, so if the request fails onFail lowers it
				// and the next load-more asks for the same page again.
				page++;
				Log.e("Info", "-----分批加载-----" + page);
				loadListData();
			}
		});

		fram_nodataViewId.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isRefresh = true;
				alliance_list.setVisibility(View.GONE);
				show_progressBar.setVisibility(View.VISIBLE);
				page = 1;
				loadListData();
			}
		});
	}

	/** 加载列表数据 */
	private void loadListData() {
		String url = Constant.url_community + "/v1/news/news_list";
		Parser_Java_new parse = new Parser_Java_new();
		List<NameValuePair> p = DataManager.getParams();
		p.add(new BasicNameValuePair("type_id", "" + types));
		p.add(new BasicNameValuePair("p", "" + page));
		DataManager.get().requestData(url, Constant.getToken(), false, 
				false, p, parse,
				new DataLinstener() {
					@Override
					public void onFail(DataResult dataResult) {
						show_progressBar.setVisibility(View.GONE);
						if (isRefresh) {
							pullRefreshView.finishRefresh();
						}

						isRefresh = false;
						// Undoes the page++ of a failed load-more: page 3 failing returns to 2, so
						// the next load-more asks for 3 again. refreshUI still shows earlier rows
						// when commList holds any.
						page--;
						refreshUI();

						isNetCuccess = false;
					}

					@Override
					public void onCompleted(DataResult dataResult) {
						isNetCuccess = true;
						show_progressBar.setVisibility(View.GONE);
						if (isRefresh)
							pullRefreshView.finishRefresh();
						Log.e("huangye", "---社区-types--->" + types
								+ "----dataResult.resultString---->"
								+ dataResult.resultString);
						// json2List builds the list from the JSON text, using the CommNew element
						// type captured by the TypeToken.
						tempList = null;
						tempList = ZDevBeanUtils.json2List(
								dataResult.resultString,
								new TypeToken<List<CommNew>>() {
								}.getType());
						Log.e("huangye", "---社区-types--->" + types
								+ "--tempList--" + tempList);
						// 第一页有数据时，显示顶头
						if (page == 1 && tempList.size() >= 1) {
							// The old header is removed first so repeated page-1 loads never stack
							// headers above the list. An empty page 1 skips this block, leaving
							// the previous header in place while the rows are cleared below.
							if (header != null) {
								alliance_list.removeHeaderView(header);
								header = null;
							}
							header = LayoutInflater.from(getActivity())
									.inflate(R.layout.list_comm_new_top, null);
							ImageView new_top_iv = (ImageView) header
									.findViewById(R.id.new_top_iv);
							// 动态设置图片宽高
							FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
									FrameLayout.LayoutParams.MATCH_PARENT,
									UIConstants.SIZE_IMAGE_BANNER_H);
							new_top_iv.setLayoutParams(lp);
							TextView new_top_tv = (TextView) header
									.findViewById(R.id.new_top_tv);
							// The header shows this item's title, and its picture when a thumb is
							// given. The item is removed from tempList further down so it does not
							// also appear as a row.
							CommNew commNew = tempList.get(0);
							if (!ZDevStringUtils.isEmpty(commNew.thumb)) {
								AppContext.loadImage(commNew.thumb, new_top_iv);
							}
							new_top_tv.setText(commNew.title);

							alliance_list.addHeaderView(header);

							header.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									LOG.test_1("setOnClickListener  222");
									Intent intent = new Intent(
											getActivity(),
											CommNewDetailActivity.class);
									intent.putExtra("newID", commNew.id);
									startActivity(intent);
								}
							});
						}
						// Pages of 20 items or fewer make the same finishedLoad call that initData
						// makes before any data arrives.
						if (tempList.size() <= 20) {
							alliance_list.finishedLoad("");
						}
						// Clearing only here, after the response arrives, keeps old rows visible
						// during a refresh and keeps them if it fails. Any page-1 load replaces the list.
						if (isRefresh || page == 1)
							commList.clear();
						isRefresh = false;
						if (tempList != null && tempList.size() > 0) {
							// Page 1's first item is already in the header.
							if (page == 1) {
								tempList.remove(0);
							}
							// Example: page 1 with 5 items puts item 0 in the header and 4 rows in
							// commList, so list position 1 maps to commList.get(0).
							commList.addAll(tempList);
							adapter.notifyDataSetChanged();
						}
						refreshUI();
					}
				});
	}
	private void refreshUI() {
		// Decided by the rows held in commList, so an empty later page keeps earlier rows shown.
		if(!commList.isEmpty()){
			fram_nodataViewId.setVisibility(View.GONE);
			alliance_list.setVisibility(View.VISIBLE);
		} else {
			fram_nodataViewId.setVisibility(View.VISIBLE);
			alliance_list.setVisibility(View.GONE);
			
		}
	}
	/**
	 * Items parsed from the latest successful response; on page 1 the first item is removed before
	 * the rest are appended to commList.
	 */
	private List<CommNew> tempList;

	@Override
	public void onResume() {
		super.onResume();
		if (!isNetCuccess) {
			// Reloads from page 1; since page is 1, onCompleted clears commList before adding the
			// new items.
			page = 1;
			loadListData();
		}
	}

	class MyAdapter extends BaseAdapter {

		public MyAdapter(Context context, List<CommNew> lsit) {
			// list is the same object as the fragment's commList. getCount and getItem read list,
			// while getView reads commList directly.
			this.list = lsit;
		}

		Context context;
		List<CommNew> list;

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return this.list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return this.list.get(position).id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHold viewHold;
			// Row views are reused. A new one is inflated and its ViewHold filled only when
			// convertView is null; otherwise the holder stored in the tag is read back.
			if (convertView == null) {
				viewHold = new ViewHold();
				convertView = LayoutInflater
						.from(getActivity().getApplication()).inflate(
								R.layout.list_comm_new, null);
				ZDevInjectUtils.injectView(viewHold, convertView);
				convertView.setTag(viewHold);
			} else {
				viewHold = (ViewHold) convertView.getTag();
			}
			CommNew commNew = commList.get(position);
			viewHold.new_title_tv.setText(commNew.title);
			viewHold.new_addtime_tv.setText(ZDevStringUtils
					.getStrTime(commNew.published));
			return convertView;
		}

		private final class ViewHold {
			@BindID(id = R.id.new_title_tv)
			public TextView new_title_tv;
			@BindID(id = R.id.new_source_tv)
			public TextView new_source_tv;
			@BindID(id = R.id.new_summary_tv)
			public TextView new_summary_tv;
			@BindID(id = R.id.new_addtime_tv)
			public TextView new_addtime_tv;
		}
	}
}
