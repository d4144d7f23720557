package com.belvirix.lst.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.data.DataTO;
import cc.hj.android.labrary.ui.UIConstants;
import cc.hj.android.labrary.ui.UIUtil;
import cc.hj.android.labrary.utils.LOG;

import com.android.silin.Constant;
import com.android.silin.LogUtil;
import com.android.silin.data.DataManager;
import com.android.silin.data.nt.Parser_Nt;
import com.android.silin.data.nt.TONotice;
import com.android.silin.index.IndexActivity;
import com.android.silin.ui.my.SystemMsgItem;
import com.android.silin.ui.view.BaseListView;
import com.android.silin.ui.view.NoDataView;
import com.android.silin.ui.view.TitleView;
import com.android.silin.ui.view.TwoButtonView;
import com.veldelor.single.R;
import com.lanrilor.activity.ZDevActivity;
import com.lanrilor.custom.view.PullRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * 系统信息
 */
@SuppressLint("UseSparseArrays")
public class H_SystemInfoActivity extends ZDevActivity implements UIConstants {

	public static H_SystemInfoActivity instance;

	Map<Integer, ZdAdapter> adaperMap;
	Map<Integer, BaseListView> listMap;

	TitleView titleView;
	LinearLayout layout;
	RelativeLayout llayout;

	@Override
	public int initLayoutView() {
		// The static handle is set here and cleared in onDestroy, so other screens see null once
		// this one is gone.
		instance = this;
		return -1;
	}

	@Override
	public void initData() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	@Override
	public void initViewListener() {
	}

	@Override
	public View initContentView() {
		layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		layout.setFocusableInTouchMode(true);
		layout.requestFocus();

		titleView = new TitleView(this);
		titleView.setText("消息中心");
		layout.addView(titleView, -1, UIUtil.i(147));

		initTitlte();

		initListView();

		return layout;
	}

	private void initTitlte() {

		TwoButtonView buttonView = new TwoButtonView(getContext());
		layout.addView(buttonView, -1, -2);
		buttonView.setText("未读","已读");
		buttonView.setListeners(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showList(0);
			}
		}, new OnClickListener() {

			@Override
			public void onClick(View v) {
				showList(1);
			}
		});

	}

	private void initListView() {
		llayout = new RelativeLayout(getContext());
		layout.addView(llayout, -1, -1);

		listMap = new HashMap<Integer, BaseListView>();
		adaperMap = new HashMap<Integer, ZdAdapter>();

		// Map key 0 is the unread list and key 1 is the read list. The server type sent in
		// requestList is the key plus one.
		initListView(1);
		initListView(0);

		showList(0);
	}

	public void showList(int id) {
		for (Integer lid : listMap.keySet()) {
			BaseListView baseListView = listMap.get(lid);
			// The Integer key is unboxed, so this is a value comparison, not a reference
			// comparison.
			if (lid == id) {
				baseListView.setVisibility(View.VISIBLE);
			} else {
				baseListView.setVisibility(View.GONE);
			}
		}
		next(id);
	}

	private void initListView(final int id) {

		BaseListView baseListView = new BaseListView(this);
		llayout.addView(baseListView, -1, -1);

		baseListView.setBackgroundColor(COLOR_BG);

		ZdAdapter adapter = new ZdAdapter(id);
		adaperMap.put(id, adapter);

		baseListView.committee_list.setAdapter(adapter);
		baseListView.committee_list.setDividerHeight(0);
		baseListView.committee_list.finishedLoad("");
		baseListView.pullRefreshView
				.setOnPullRefreshListener(new PullRefreshView.OnPullRefreshListener() {

					@Override
					public void onRefresh() {
						refresh(id);
					}
				});

		listMap.put(id, baseListView);

		baseListView.committee_list
				.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int po, long rowId) {
						try {
							ZdAdapter mAdapter = adaperMap.get(id);
							TONotice to = (TONotice) mAdapter.list.get(po);

							H_SystemInfoDetailActivity.isUrl = to.type == 2;
							H_SystemInfoDetailActivity.isReaded = id == 1;// 是否已读
							H_SystemInfoDetailActivity.id = to.notice_id;
							H_SystemInfoDetailActivity.url = to.url;
							startActivity(new Intent(getContext(),
									H_SystemInfoDetailActivity.class));
							LogUtil.l("9");
						} catch (Exception e) {
						}
					}
				});
	}

	private void next(int id) {
		LOG.test_1("next  " + id);
		BaseListView baseListView = listMap.get(id);
		// This blocks a second page request while one is in flight or after the list has reported
		// its end.
		if (baseListView.isLoading || baseListView.isEnd) {
			return;
		}
		baseListView.isLoading = true;
		baseListView.pn++;
		// Only the first page shows the full loading view. Later pages load behind the list with
		// the view hidden.
		if (baseListView.pn <= 1) {
			baseListView.showLoadingView();
		} else {
			baseListView.hideLoadingView();
		}
		requestList(adaperMap.get(id).nowId, false, false, id);
	}

	/**
	 * Unlike refresh, this does not mark the request as a pull refresh, so the cache may be used
	 * and the pull indicator is not finished.
	 */
	public void onRefresh(int id) {
		BaseListView baseListView = listMap.get(id);
		baseListView.isLoading = true;
		baseListView.pn = 1;
		baseListView.isEnd = false;
		adaperMap.get(id).nowId = "0";
		requestList(adaperMap.get(id).nowId, false, true, id);
	}

	private void refresh(int id) {
		BaseListView baseListView = listMap.get(id);
		baseListView.isLoading = true;
		baseListView.pn = 1;
		baseListView.isEnd = false;
		adaperMap.get(id).nowId = "0";
		requestList(adaperMap.get(id).nowId, true, true, id);
	}

	class ZdAdapter extends BaseAdapter {

		NoDataView nv;

		List<DataTO> list = new ArrayList<DataTO>();
		boolean isNull = false;// 列表是否为空

		public String nowId = "0";// 已加载的最后一条id

		int id;

		public ZdAdapter(int id) {
			super();
			this.id = id;
		}

		@Override
		public int getCount() {
			// When there is no data, the count is forced to 1 so that getView can return the
			// single no-data view. isNull records which case applies.
			int sise = 0;
			if (list != null) {
				sise = list.size();
			}
			if (sise == 0) {
				isNull = true;
				sise = 1;
			} else {
				isNull = false;
			}
			return sise;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			if (isNull) {
				if (nv == null) {
					nv = new NoDataView(getContext());
				}
				if (id == 0) {
					nv.onShow("暂无未读系统消息", R.drawable.null_info);
				} else {
					nv.onShow("暂无已读系统消息", R.drawable.null_info);
				}
				return nv;
			}

			// Paging starts when one of the last four rows is bound. For example, with 20 items,
			// rows 16 to 19 trigger next.
			if (position > getCount() - 5 && !listMap.get(id).isEnd) {
				next(id);
			}
			TONotice to = (TONotice) list.get(position);

			SystemMsgItem item;
			// The no-data view is never reused as a message row, because the cast to SystemMsgItem
			// would fail.
			if (convertView != null && convertView != nv) {
				item = (SystemMsgItem) convertView;
			} else {
				item = new SystemMsgItem(getContext());
			}
			item.name.setText(to.title);
			item.summary.setText(to.summary);
			item.time.setText(to.publish_date);
			item.setBackgroundColor(Color.WHITE);
			return item;
		}
	}

	private void requestList(final String id, final boolean isRefresh,
			final boolean isClean, final int lid) {

		final BaseListView baseListView = listMap.get(lid);
		String url = Constant.url_community + "/v1/sysnotice/notice_list";

		List<NameValuePair> p = DataManager.getNoticeListParams(lid + 1, id);

		// The cache flag is passed only for a non-refresh load of the first page, that is, when
		// the last loaded id is "0".
		DataManager.get().requestData(url, Constant.getToken(), !isRefresh && id.equals("0"), false, p,
				new Parser_Nt(), new DataLinstener() {
					@Override
					public void onFail(DataResult dataResult) {
						baseListView.hideLoadingView();
						baseListView.committee_list.finishedLoad("");
						if (isRefresh) {
							baseListView.pullRefreshView.finishRefresh();
						}

						baseListView.isLoading = false;
						// A failure also marks the list as ended, so further scrolling will not
						// page again until refresh clears isEnd.
						baseListView.isEnd = true;

						baseListView.committee_list.finishedLoad();
					}

					@Override
					public void onCompleted(DataResult dataResult) {
						baseListView.isLoading = false;
						baseListView.hideLoadingView();

						if (isClean) {
							adaperMap.get(lid).list.clear();
						}
						if (isRefresh) {
							baseListView.pullRefreshView.finishRefresh();
						}
						if (dataResult.list != null && dataResult.list.size() > 0) {
							if (id.equals("0") && !isRefresh
									&& !dataResult.isCache && adaperMap.get(lid).list.size() > baseListView.size_pn_1) {
								dataResult.list.subList(baseListView.size_pn_1,
										adaperMap.get(lid).list.size());
							}

							// A fresh first-page result replaces the list instead of being
							// appended, so a cached first page is not shown twice.
							if (id.equals("0") && !isRefresh
									&& !dataResult.isCache) {
								adaperMap.get(lid).list.clear();
							}

							adaperMap.get(lid).list.addAll(dataResult.list);

							try {
								TONotice to = (TONotice) dataResult.list
										.get(dataResult.list.size() - 1);
								// The last notice id becomes the cursor for the next page. A list
								// that does not end in a TONotice leaves the cursor unchanged.
								adaperMap.get(lid).nowId = to.notice_id;
							} catch (Exception e) {
							}
							baseListView.isEnd = false;

						} else {
							baseListView.isEnd = true;
						}
						if (baseListView.isEnd) {
							// The "加载已完成" footer text is shown only when more than 10 items are
							// loaded, so a short list gets no footer text.
							if (adaperMap.get(lid).list.size() <= 10) {
								baseListView.committee_list.finishedLoad("");
							} else {
								baseListView.committee_list
										.finishedLoad("加载已完成");
							}
							// Only the unread list passes its final count to the index screen, and
							// only once paging has reached the end.
							if (IndexActivity.instance != null && lid == 0
									&& adaperMap.get(lid).list != null) {
								IndexActivity.instance
										.refreshCount_system_cn(adaperMap.get(
												lid).list.size());
							}
						}
						adaperMap.get(lid).notifyDataSetChanged();
						// The size after a first-page load is stored as size_pn_1, and the size
						// check before it is compared against this value.
						if (id.equals("0")
								&& adaperMap.get(lid).list.size() > 0) {
							baseListView.size_pn_1 = adaperMap.get(lid).list
									.size();
						}
					}
				});
	}
}
