/*
 * Shows a parcel list with two tabs, each a BaseListView paired with its own ZdAdapter under the
 * same integer key in listMap and adaperMap. That key is also sent to the server as the status
 * field, so tab 0 and tab 1 fetch different parcel sets. Paging is cursor based: direction 2 asks
 * for rows after the adapter's nowId and appends them, while direction 1 asks relative to firstId
 * and prepends. The adapter's getView drives loading, fetching the next page near the bottom and a
 * top update when the user scrolls back to row 0. Pull to refresh resets the cursor to "0" and
 * replaces the list when the response arrives.
 */
package com.belvirix.lst.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.data.DataTO;
import cc.hj.android.labrary.ui.BaseRelativeLayout;
import cc.hj.android.labrary.ui.UIConstants;
import cc.hj.android.labrary.ui.UIUtil;

import com.android.silin.Constant;
import com.android.silin.LogUtil;
import com.android.silin.data.DataManager;
import com.android.silin.data.Result;
import com.android.silin.data.zd.ParserFastMail;
import com.android.silin.data.zd.TOFastMail;
import com.android.silin.ui.main.FastMailItem;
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

import org.json.JSONObject;

@SuppressLint("UseSparseArrays")
public class B_FastMailListActivity extends ZDevActivity implements UIConstants {

	LinearLayout layout;
	TitleView titleView;
	RelativeLayout llayout;
	/**
	 * Keys 0 and 1 match the tab buttons and the status value sent in each request.
	 */
	Map<Integer, ZdAdapter> adaperMap;
	Map<Integer, BaseListView> listMap;
	/**
	 * Shared by both adapters; holds the last row position rendered, used to detect a scroll back
	 * to the top.
	 */
	int lastPosition = 0;

	@Override
	public int initLayoutView() {
		return -1;
	}

	@Override
	public void initData() {

	}

	@Override
	public void onStart() {
		LogUtil.l("p520");
		super.onStart();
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
		titleView.setText("四邻镖局");
		layout.addView(titleView, -1, UIUtil.i(147));

		initTitlte();

		initListView();

		return layout;
	}

	private void initTitlte() {
		TwoButtonView buttonView = new TwoButtonView(getContext());
		layout.addView(buttonView, -1, -2);
		buttonView.setText("待配送", "已配送");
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

	private void initListView() {
		llayout = new RelativeLayout(getContext());
		layout.addView(llayout, -1, -1);
		listMap = new HashMap<Integer, BaseListView>();
		adaperMap = new HashMap<Integer, ZdAdapter>();
		// Both lists fill the same RelativeLayout; showList(0) hides list 1 and starts the first
		// load of list 0.
		initListView(1);
		initListView(0);
		showList(0);
	}

	/**
	 * Shows only the chosen list and calls next(), so the first visit loads page one and each
	 * later switch requests another page unless one is loading or the list has ended.
	 */
	public void showList(int id) {
		for (int lid : listMap.keySet()) {
			BaseListView baseListView = listMap.get(lid);
			if (lid == id) {
				baseListView.setVisibility(View.VISIBLE);
			} else {
				baseListView.setVisibility(View.GONE);
			}
		}
		next(id);
	}

	private void initListView(final int id) {
		final BaseListView baseListView = new BaseListView(this);
		llayout.addView(baseListView, -1, -1);
		baseListView.setBackgroundColor(COLOR_BG);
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
	}

	/**
	 * Prepends rows relative to the current top STOCK_ID without clearing the list; skipped while
	 * a request is running.
	 */
	private void onTop(int id) {
		BaseListView baseListView = listMap.get(id);
		if (!baseListView.isLoading) {
			baseListView.isLoading = true;
			requestList(1, adaperMap.get(id).firstId, false, id);
		}
	}

	/**
	 * pn counts requested pages: a fresh list goes from 0 to 1 and shows the full loading view,
	 * while later pages hide it.
	 */
	private void next(int id) {
		BaseListView baseListView = listMap.get(id);
		if (!baseListView.isLoading && !baseListView.isEnd) {
			baseListView.isLoading = true;
			baseListView.pn++;
			if (baseListView.pn <= 1) {
				baseListView.showLoadingView();
			} else {
				baseListView.hideLoadingView();
			}
			requestList(2, adaperMap.get(id).nowId, false, id);
		}
	}

	/**
	 * Runs even while another request is loading; the cursor goes back to "0" and isRefresh makes
	 * the callback clear the old rows.
	 */
	public void refresh(int id) {
		BaseListView baseListView = listMap.get(id);
		baseListView.isLoading = true;
		baseListView.pn = 1;
		baseListView.isEnd = false;
		adaperMap.get(id).nowId = "0";
		requestList(2, adaperMap.get(id).nowId, true, id);
	}

	/**
	 * direction picks append (2) or prepend (1), id is the cursor sent to the server, and lid
	 * selects the list and is sent as status.
	 */
	private void requestList(final int direction, String id, final boolean isRefresh, final int lid) {
		final BaseListView baseListView = listMap.get(lid);

		baseListView.setVisibility(View.VISIBLE);

		String url = Constant.url_biaoju;

		String body = null;
		try {
			JSONObject json = new JSONObject();
			json.put("community_guid", Constant.getCommunity_guid());
			json.put("user_guid", Constant.getUser_guid());
			json.put("tel", Constant.getMobile());
			json.put("direction", direction + "");
			json.put("id", id + "");
			json.put("status", lid + "");
			json.put("cid", Constant.getCid() + "");
			json.put("uid", Constant.getUid() + "");
			body = json.toString();
		} catch (Exception e) {
		}

		DataManager.get().requestNewPost(url, body, true, new ParserFastMail(), new DataLinstener() {

			@Override
			public void onFail(DataResult dataResult) {
				baseListView.hideLoadingView();
				baseListView.committee_list.finishedLoad("");
				if (isRefresh) {
					baseListView.pullRefreshView.finishRefresh();
				}
				baseListView.isLoading = false;
				baseListView.committee_list.finishedLoad();
			}

			@Override
			public void onCompleted(DataResult dataResult) {
				baseListView.isLoading = false;
				baseListView.hideLoadingView();
				Result result = (Result) dataResult;
				// A response with more equal to 0 marks the list ended, which stops next() and the
				// bottom prefetch in getView.
				baseListView.isEnd = result.more == 0;
				if (baseListView.isEnd) {
					baseListView.committee_list.finishedLoad("");
					baseListView.committee_list.finishedLoad();
				}
				// Old rows are cleared only once new data has arrived, so they stay visible while
				// the refresh runs.
				if (isRefresh) {
					adaperMap.get(lid).list.clear();
					baseListView.pullRefreshView.finishRefresh();
				}
				if (dataResult.list != null) {
					if (direction == 2) {
						adaperMap.get(lid).list.addAll(dataResult.list);
						try {
							// Moves the cursor to the last row's STOCK_ID, e.g. a page ending with
							// 57 makes the next request send id "57"; an empty page throws here
							// and the cursor stays unchanged.
							TOFastMail to = (TOFastMail) dataResult.list.get(dataResult.list.size() - 1);
							adaperMap.get(lid).nowId = "" + to.STOCK_ID;
						} catch (Exception e) {
						}
					} else {
						// Prepending leaves nowId alone, since the append cursor tracks the bottom
						// of the list.
						adaperMap.get(lid).list.addAll(0, dataResult.list);
					}
				}

				adaperMap.get(lid).notifyDataSetChanged();

			}
		});

	}

	/**
	 * Holds one tab's rows, its paging cursors, and the single no-data view reused while the list
	 * is empty.
	 */
	class ZdAdapter extends BaseAdapter {

		NoDataView nv;
		List<DataTO> list = new ArrayList<DataTO>();
		boolean isNull = false;
		public String nowId = "0";
		public String firstId = "0";
		int id;

		public ZdAdapter(int id) {
			this.id = id;
		}

		/**
		 * An empty list reports one row so the no-data view appears; isNull is set as a side
		 * effect and getView depends on it, so getCount must run first, as ListView does.
		 */
		@Override
		public int getCount() {
			int size = 0;
			if (list != null) {
				size = list.size();
			}
			if (size == 0) {
				isNull = true;
				size = 1;
			} else {
				isNull = false;
			}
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BaseRelativeLayout nv;

			if (isNull) {
				if (this.nv == null) {
					this.nv = new NoDataView(getContext());
				}
				this.nv.onShowNoImage("暂无包裹信息");
				nv = this.nv;
			} else {
				TOFastMail to = (TOFastMail) list.get(position);

				// Prefetches when the row is among the last four, e.g. with 20 rows positions 16
				// to 19 call next(), whose own guard stops duplicate requests.
				if (position > getCount() - 5 && !listMap.get(id).isEnd) {
					next(id);
				}
				// Reaching row 0 right after row 1 means the user scrolled back to the top, so the
				// top row's STOCK_ID becomes firstId and a prepend request starts.
				if (position == 0 && lastPosition == 1) {
					adaperMap.get(id).firstId = "" + to.STOCK_ID;
					onTop(id);
				}
				FastMailItem item;
				// A recycled view may be the shared no-data view left from an empty list; it is
				// never cast to an item, and a new item is built instead.
				if (convertView != null && convertView != this.nv) {
					nv = (FastMailItem) convertView;
					item = (FastMailItem) nv;
				} else {
					item = new FastMailItem(getContext());
					nv = (BaseRelativeLayout) item;
				}

				// The parcel type is shown in red inside the sentence through HTML font markup.
				item.tleft.setText(Html.fromHtml("您的 <font color='#db3825'>" + to.EXP_TYPE + "</font> 包裹"));
				item.tright.setText("" + to.STATUS);
				item.time.setText(to.GMT_CREATE);

				lastPosition = position;
			}
			return nv;
		}
	}

}
