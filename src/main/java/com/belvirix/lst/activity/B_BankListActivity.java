/*
 * Lists the user's bank appointment records in a paged, pull-to-refresh list. requestList asks
 * DataManager for orders after last_id, a cursor holding the last received order_id, where 0 means
 * the first page. The adapter calls next() when a row near the end is drawn, which moves to the
 * next page number and loads more. A pull refresh resets the cursor, the page number and the end
 * flag. Each callback compares the page number it started with to the current one and drops stale
 * replies. Tapping a record opens B_BankPingActivity for status 3 and B_BankDetailActivity for any
 * other status.
 */
package com.belvirix.lst.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.data.DataTO;
import cc.hj.android.labrary.ui.BaseRelativeLayout;
import cc.hj.android.labrary.ui.UIConstants;

import com.android.silin.Constant;
import com.android.silin.LogUtil;
import com.android.silin.bank.Parser_Bank;
import com.android.silin.bank.TO_BankProduct;
import com.android.silin.data.DataManager;
import com.android.silin.ui.bank.BankButtons;
import com.android.silin.ui.bank.BankOrderItem;
import com.android.silin.ui.view.BaseListView;
import com.android.silin.ui.view.NoDataView;
import com.android.silin.ui.view.TitleView;
import com.lanrilor.activity.ZDevActivity;
import com.lanrilor.custom.view.PullRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class B_BankListActivity extends ZDevActivity implements UIConstants {

	/**
	 * Set in initContentView and cleared in onDestroy, so other code can reach
	 * notifyDataSetChanged only while the screen exists.
	 */
	public static B_BankListActivity instance;

	MyAdadpter	adapter;
	
	LinearLayout	layout;
	RelativeLayout clayout;
	BaseListView	baseListView;

	public static void start(Context c) {
		Intent in = new Intent(c, B_BankListActivity.class);
		c.startActivity(in);
	}

	@Override
	public int initLayoutView() {
		return -1;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		LogUtil.l("p4");
	}

	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	public void initData() {
		requestList(false, true);
	}

	public void initViewListener() {

	}

	BankButtons	buttons;


	@Override
	public View initContentView() {
		instance = this;

		layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(-1);

		TitleView titleView = new TitleView(getContext());
		titleView.setText("预约记录");
		layout.addView(titleView, -1, -2);

		clayout = new RelativeLayout(this);
		layout.addView(clayout, -1, -1);

		initListView();
		return layout;
	}

	private void next() {
		// Allows only one page load at a time and none after the end has been reached.
		if (baseListView.isLoading || baseListView.isEnd) return;
		baseListView.isLoading = true;
		// Increasing pn also makes the callbacks of any older request see a different page number
		// and return early.
		baseListView.pn ++ ;
		requestList(false, false);
	}

	private void initListView(){
		baseListView = new BaseListView(this);
		baseListView.setBackgroundColor(COLOR_BG);
		baseListView.showLoadingView();
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -1);
		clayout.addView(baseListView, lp);

		baseListView.committee_list.finishedLoad();
		baseListView.committee_list.setDividerHeight(0);
		
		baseListView.pullRefreshView.setOnPullRefreshListener(new PullRefreshView.OnPullRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh restarts from the first page: page 1, cursor 0, end cleared, and the
				// adapter list is cleaned.
				baseListView.isLoading = true;
				baseListView.pn = 1;
				baseListView.isEnd = false;
				last_id = 0;
				requestList(true, true);
			}
		});
		
		adapter = new MyAdadpter();
		baseListView.committee_list.setAdapter(adapter);
		baseListView.committee_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> pll, View v, int index, long arg3) {
				try {
					TO_BankProduct to = (TO_BankProduct) adapter.list.get(index);
					// Tapping the NoDataView row of an empty list makes list.get(0) throw, and the
					// catch ignores that tap.
					if (to.status == 3) {
						B_BankPingActivity.start(getContext(), to);
					} else {
						B_BankDetailActivity.start(getContext(), to);
					}
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Cursor for the next request; it holds the order_id of the last item received and is 0 before
	 * the first page.
	 */
	int last_id = 0;

	public void requestList(final boolean isRefresh, final boolean isClean) {

		// Snapshot of the page number this request belongs to, used by the callbacks to recognise
		// stale replies.
		final int np = baseListView.pn;

		String url = Constant.url_community + "/v1/bank/bank_order_list";
		List<NameValuePair> params = DataManager.getBankOrderListParams(last_id);

		boolean isShowLoading = false;
		// The loading indicator appears only for a first-page load that is not a pull refresh.
		if (!isRefresh && last_id == 0) {
			isShowLoading = true;
		}

		DataManager.get().requestData(url, Constant.getToken(), isShowLoading, false, params, new Parser_Bank(), new DataLinstener() {
			@Override
			public void onFail(DataResult dataResult) {
				// Stale reply check: if a page 2 load is in flight when a refresh resets pn to 1,
				// its reply sees np 2 against pn 1 and is ignored.
				if (np != baseListView.pn) return;
				baseListView.isLoading = false;
				// A failure marks the list as ended, so next() stops requesting further pages.
				baseListView.isEnd = true;
				baseListView.hideLoadingView();
				if (isRefresh) {
					baseListView.pullRefreshView.finishRefresh();
				}
				baseListView.committee_list.finishedLoad("");
			}

			@Override
			public void onCompleted(DataResult dataResult) {
				if (np != baseListView.pn) return;
				baseListView.isLoading = false;
				baseListView.hideLoadingView();
				if (isRefresh) {
					baseListView.pullRefreshView.finishRefresh();
				}


				if (isClean) {
					adapter.list.clear();
				}

				if (dataResult.list != null && dataResult.list.size() > 0) {

					// A fresh first page that is not from the cache replaces the earlier first
					// page but keeps the items loaded after it; for example, with size_pn_1 10 and
					// 25 items held, items 10 to 24 are placed after the new page.
					if ((last_id == 0) && !dataResult.isCache && adapter.list.size() > baseListView.size_pn_1) {
						dataResult.list.addAll(adapter.list.subList(baseListView.size_pn_1, adapter.list.size()));
					}

					if ((last_id == 0) && !dataResult.isCache) {
						adapter.list.clear();
					}
					adapter.list.addAll(dataResult.list);
					TO_BankProduct to = (TO_BankProduct) dataResult.list.get(dataResult.list.size() -1);
					// Moves the cursor so the next request continues after this page's last order.
					last_id = to.order_id;
				} else {
					baseListView.isEnd = true;
				}

				if (baseListView.isEnd) {
					// Lists of ten or fewer records get an empty footer, and longer ones show
					// "加载已完成".
					if (adapter.list.size() <= 10) {
						baseListView.committee_list.finishedLoad("");
					} else {
						baseListView.committee_list.finishedLoad("加载已完成");
					}
				}

				adapter.notifyDataSetChanged();

				// The cursor was already moved above whenever items arrived, so this runs only
				// when no items came back or the last order_id is 0.
				if (last_id == 0) {
					baseListView.size_pn_1 = adapter.list.size();
				}

			}
		});
	}

	class MyAdadpter	extends BaseAdapter {
		NoDataView	nv;
		List<DataTO> list = new ArrayList();

		/**
		 * Set by getCount, which the list calls before getView, and read by getView to choose
		 * between the placeholder and a record row.
		 */
		boolean isNull = false;

		@Override
		public int getCount() {
			int size = 0;
			if (list != null) {
				size = list.size();
			}

			// An empty list reports one row so the NoDataView placeholder can be shown.
			if (size == 0) {
				isNull = true;
				size = 1;
			} else {
				isNull = false;
			}

			return size;
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup arg2) {
			BaseRelativeLayout v = null;
			if (isNull) {
				if (nv == null) {
					nv = new NoDataView(B_BankListActivity.this.getContext());
				}
				nv.onShow("暂无预约");
				v = nv;
			} else {
				// Prefetches when one of the last four rows is drawn; with 20 records, rows 16 to
				// 19 call next().
				if (pos > getCount() -5) {
					next();
				}
				TO_BankProduct to = (TO_BankProduct) list.get(pos);
				BankOrderItem item;
				// The placeholder cannot be reused as a record row, so a recycled NoDataView gets
				// a new BankOrderItem.
				if (convertView == null || convertView == nv) {
					item = new BankOrderItem(B_BankListActivity.this.getContext());
					v = item;
				} else {
					item = (BankOrderItem) convertView;
					v = item;
				}
				// Concatenating with "" turns each field into display text, and a null field
				// becomes the text "null".
				item.name.setText("" + to.product_name);
				item.time.setText("" + to.order_date);
				item.status.setText("" + to.process_status);
				item.showTiltle(false);
			}
			return v;
		}

	}

	public void notifyDataSetChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

}
