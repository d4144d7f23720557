/*
 * Shows two paged lists of feedback entries, keyed 0 and 1, and switches between them with a
 * two-button bar; only list 0 shows the title bar's submit button. Each key has its own
 * BaseListView in listMap and ZdAdapter in adaperMap, and both maps must be filled before showList
 * or any load runs. showList and scrolling call next, which calls requestList with the adapter's
 * nowId as the paging cursor; the response callback appends rows and moves nowId to the last row's
 * feedback_id. Pull-to-refresh and the public onRefresh methods reset the cursor to "0" and have
 * the old rows cleared when the response arrives.
 */
package com.android.silin.ui.feedback;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.data.DataTO;
import cc.hj.android.labrary.ui.UIConstants;
import cc.hj.android.labrary.ui.UIUtil;
import cc.hj.android.labrary.utils.PreferenceUtil;

import com.android.silin.Constant;
import com.android.silin.data.DataManager;
import com.android.silin.index.IndexActivity;
import com.android.silin.ui.view.BaseListView;
import com.android.silin.ui.view.NoDataView;
import com.android.silin.ui.view.TitleView;
import com.android.silin.ui.view.TwoButtonView;
import com.lanrilor.activity.ZDevActivity;
import com.lanrilor.custom.view.PullRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("UseSparseArrays")
public class H_FeedbackMainActivity extends ZDevActivity implements UIConstants {

	/**
	 * Set when the layout hook runs and cleared in onDestroy, so other screens can call onRefresh
	 * only while this screen is alive.
	 */
	public static H_FeedbackMainActivity instance;

	@Override
	public int initLayoutView() {
		// Stores the live screen; the view tree itself is built in code by initContentView.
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

	LinearLayout layout;
	TitleView titleView;

	@Override
	public View initContentView() {

		// Children are stacked in the order they are added: title bar, then the tab bar from
		// initTitlte, then the list container from initListView.
		layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		layout.setFocusableInTouchMode(true);
		layout.requestFocus();

		titleView = new TitleView(this);
		titleView.setText("建议反馈");
		// Width -1 fills the parent; the height is 147 passed through UIUtil.scaleInt.
		layout.addView(titleView, -1, UIUtil.scaleInt(147));

		titleView.setRightButton("提交", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is set before the submit screen starts so that screen sees it when it
				// opens.
				H_FeedBackUpActivity.isFirst = true;
				Intent intent = new Intent(getContext(),
						H_FeedBackUpActivity.class);
				startActivity(intent);
			}
		});
		initTitlte();
		initListView();
		return layout;

	}

	TwoButtonView buttonView;

	/**
	 * The left button maps to list key 0 and the right one to key 1, the same keys used by listMap
	 * and adaperMap.
	 */
	private void initTitlte() {

		buttonView = new TwoButtonView(getContext());
		layout.addView(buttonView, -1, -2);

		buttonView.setText("进行中", "已关闭");
		buttonView.setListeners(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showList(0);
			}
		}, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showList(1);
			}
		});
	}

	RelativeLayout llayout;

	private void initListView() {
		llayout = new RelativeLayout(getContext());
		layout.addView(llayout, -1, -1);

		// The maps must exist before initListView(id) puts its list and adapter into them.
		listMap = new HashMap<Integer, BaseListView>();
		adaperMap = new HashMap<Integer, H_FeedbackMainActivity.ZdAdapter>();

		initListView(1);
		initListView(0);

		// Makes list 0 the visible one and starts its first page load.
		showList(0);
	}

	public void showList(int id) {
		// Hides every list except the chosen one, then calls next; because next returns early
		// while loading or at the end, switching back to a tab does not refetch it.
		titleView.setRightButtonVisibility(id == 0);

		for (int lid : listMap.keySet()) {
			BaseListView baseListView = listMap.get(lid);
			if (lid == id) {
				baseListView.setVisibility(View.VISIBLE);
			} else {
				baseListView.setVisibility(View.GONE);
			}
		}
		buttonView.onShow(id);
		next(id);
	}

	/**
	 * Builds one list for the key, registers its adapter and view under that key, and wires
	 * pull-to-refresh to refresh(id).
	 */
	private void initListView(final int id) {

		final BaseListView baseListView = new BaseListView(this);
		llayout.addView(baseListView, -1, -1);
		baseListView.setBackgroundColor(UIConstants.COLOR_BG);

		ZdAdapter adapter = new ZdAdapter(id);
		adaperMap.put(id, adapter);

		baseListView.committee_list.setAdapter(adapter);
		baseListView.committee_list.setDividerHeight(0);

		baseListView.committee_list.finishedLoad("");
		baseListView.pullRefreshView.setOnPullRefreshListener(new PullRefreshView.OnPullRefreshListener() {

			@Override
			public void onRefresh() {
				refresh(id);
			}
		});
		listMap.put(id, baseListView);

		baseListView.committee_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long lid) {

				try {
					// The cast and lookup sit in a try: tapping the placeholder row of an empty
					// list asks for position 0 of an empty list, throws, and is ignored.
					TO_Feedback to = (TO_Feedback) adaperMap.get(id).list.get(position);
					// The detail screen is configured through static fields: action buttons only
					// for list 0, and a tip only when the entry has unreplied messages.
					H_FeedbackActivity.hasButtons = id == 0;
					H_FeedbackActivity.isTip = to.unreply_count > 0;
					H_FeedbackActivity.feedback_id = to.feedback_id;
					startActivity(new Intent(getContext(), H_FeedbackActivity.class));
				} catch (Exception e) {
				}

			}
		});
	}

	private void next(int id) {
		BaseListView baseListView = listMap.get(id);
		// Stops duplicate or useless requests; isEnd is set again only by refresh or onRefresh.
		if (baseListView.isLoading || baseListView.isEnd)
			return;
		baseListView.isLoading = true;
		baseListView.pn++;
		// pn counts pages: going from 0 to 1 shows the full loading view, while later pages (2, 3,
		// ...) hide it.
		if (baseListView.pn <= 1) {
			baseListView.showLoadingView();
		} else {
			baseListView.hideLoadingView();
		}
		// Continues from the adapter's current cursor without clearing the rows already shown.
		requestList(2, adaperMap.get(id).nowId, false, false, id);
	}

	public void onRefresh() {
		onRefresh(0);
		onRefresh(1);
	}

	/**
	 * Same reset as refresh, but without a pull gesture, so the pull view's finishRefresh is not
	 * called.
	 */
	public void onRefresh(int id) {
		BaseListView baseListView = listMap.get(id);
		baseListView.isLoading = true;
		baseListView.pn = 1;
		baseListView.isEnd = false;
		adaperMap.get(id).nowId = "0";
		// With isRefresh false and cursor "0", the third argument of requestData becomes true,
		// while refresh passes false there.
		requestList(2, adaperMap.get(id).nowId, false, true, id);
	}

	private void refresh(int id) {
		BaseListView baseListView = listMap.get(id);
		baseListView.isLoading = true;
		baseListView.pn = 1;
		baseListView.isEnd = false;
		adaperMap.get(id).nowId = "0";
		requestList(2, adaperMap.get(id).nowId, true, true, id);
	}

	Map<Integer, BaseListView> listMap;
	Map<Integer, ZdAdapter> adaperMap;

	/**
	 * Holds the rows of one list; nowId is the cursor sent as feedback_id and is advanced by
	 * requestList.
	 */
	class ZdAdapter extends BaseAdapter {

		int id;

		public ZdAdapter(int id) {
			this.id = id;
		}

		List<DataTO> list = new ArrayList<DataTO>();

		@Override
		public int getCount() {
			// Always returns at least 1: an empty list gives one placeholder row and sets isNull,
			// which getView reads, so getView depends on getCount running first.
			int size = 0;
			if (list != null)
				size = list.size();
			if (size == 0) {
				isNull = true;
				size = 1;
			} else
				isNull = false;
			return size;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		boolean isNull = false;

		NoDataView nv;

		public String nowId = "0";

		public String firstId = "0";

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view;
			if (isNull) {
				// The placeholder view is created once per adapter and reused, with its message
				// chosen by list key.
				if (nv == null)
					nv = new NoDataView(getContext());

				if (id == 0)
					nv.onShow("暂无意见反馈");
				else
					nv.onShow("暂无反馈记录");

				view = nv;
			} else {

				// Load the next page when close to the end of the list
				if (position > getCount() - 5) {
					// With 10 rows, getCount is 10 and positions 6 to 9 pass the test above;
					// next's isLoading guard then keeps this to one request at a time.
					if (!listMap.get(id).isEnd) {
						next(id);
					}
				}
				FeedbackMainItem item;
				// A recycled placeholder cannot be cast to FeedbackMainItem, so a new item is
				// built instead.
				if (convertView == null || convertView == nv) {
					item = new FeedbackMainItem(getContext());
				} else
					item = (FeedbackMainItem) convertView;

				view = item;

				TO_Feedback to = (TO_Feedback) list.get(position);

				item.name.setText(to.content + "");
				item.time.setText(to.create_date + "");

				// The marker shows only when the entry has at least one unreplied message.
				item.showSanjiao(to.unreply_count > 0);

				item.setBackgroundColor(Color.WHITE);
			}

			return view;
		}
	}

	/**
	 * Fetches one page of 10 entries for list lid; status is lid + 1, so list 0 asks for status 1
	 * and list 1 for status 2.
	 */
	private void requestList(int direction, String id, boolean isRefresh, final boolean isClean, final int lid) {
		final BaseListView baseListView = listMap.get(lid);

		String url = Constant.url_community + "/v1/feedback/feedback_list";

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		DataManager.addUid(params);
		DataManager.addCid(params);
		params.add(new BasicNameValuePair("status", (lid + 1) + ""));
		params.add(new BasicNameValuePair("feedback_id", id));
		params.add(new BasicNameValuePair("direction", "1"));
		params.add(new BasicNameValuePair("count", "10"));

		final String mid = id;

		final boolean refresh = isRefresh;

		// The third argument is true only for a non-pull load that starts at cursor "0".
		DataManager.get().requestData(url, Constant.getToken(), !isRefresh && id.equals("0"), false, params,
				new Parser_Feedback(), new DataLinstener() {

					@Override
					public void onFail(DataResult dataResult) {
						// A failure ends loading and marks the list as ended, so scrolling stops
						// calling next until a refresh resets isEnd.
						baseListView.hideLoadingView();

						baseListView.committee_list.finishedLoad("");
						if (refresh)
							baseListView.pullRefreshView.finishRefresh();

						baseListView.isLoading = false;
						baseListView.isEnd = true;
						baseListView.committee_list.finishedLoad();
					}

					@Override
					public void onCompleted(DataResult dataResult) {
						baseListView.isLoading = false;
						baseListView.hideLoadingView();
						// Old rows are cleared only when the response arrives, so they stay
						// visible while a refresh is running.
						if (isClean) {
							adaperMap.get(lid).list.clear();
						}

						if (refresh)
							baseListView.pullRefreshView.finishRefresh();

						if (dataResult.list != null && dataResult.list.size() > 0) {
							if (mid.equals("0") && !refresh && !dataResult.isCache) {
								adaperMap.get(lid).list.clear();
								if (adaperMap.get(lid).list.size() > baseListView.size_pn_1) {
									dataResult.list.addAll(adaperMap.get(lid).list.subList(baseListView.size_pn_1,
											adaperMap.get(lid).list.size()));
								}
							}

							// New rows are appended, then the cursor moves to the feedback_id of
							// the last one; a failed cast leaves the cursor unchanged.
							adaperMap.get(lid).list.addAll(dataResult.list);
							try {
								TO_Feedback to = (TO_Feedback) dataResult.list.get(dataResult.list.size() - 1);
								adaperMap.get(lid).nowId = to.feedback_id;
							} catch (Exception e) {
							}
							baseListView.isEnd = false;
						} else {
							// An empty or missing page means there is nothing more to load.
							baseListView.isEnd = true;
						}

						if(baseListView.isEnd){
						// The end text shows only when there is more than one page of rows: 10
						// rows leave the footer blank, while 15 show the completion text.
						if (adaperMap.get(lid).list.size() <= 10) {
							baseListView.committee_list.finishedLoad("");
						} else {
							baseListView.committee_list
									.finishedLoad("加载已完成");
						}
						}

						adaperMap.get(lid).notifyDataSetChanged();

						// When list 0 has rows and the index screen is alive, a per-community
						// counter stored in preferences is reset to 0.
						if (lid == 0 && IndexActivity.instance != null && adaperMap.get(lid).list!=null&& adaperMap.get(lid).list.size() > 0) {
							PreferenceUtil.get().setLong(
									"key_time_load_count_system_" + Constant.getCommunity_guid(), 0);
						}

						// After a response for cursor "0", size_pn_1 records how many rows the
						// list holds.
						if (mid.equals("0")) {
							baseListView.size_pn_1 = adaperMap.get(lid).list.size();
						}

					}
				});

	}

}
