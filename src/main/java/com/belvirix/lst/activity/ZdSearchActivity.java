/*
 * Searches goods by keyword and shows the results in a paged list below a search title bar. The
 * search button and pull-to-refresh call refresh, which reads the trimmed keyword, resets paging
 * to page 1 and has requestList replace the rows. The adapter's getView calls next when a row near
 * the end is drawn, so the following page loads and is appended. Paging state lives on
 * baseListView (pn, isLoading, isEnd) and is shared by refresh, next and both request callbacks.
 * Tapping a row hands the goods item to the goods screen through its static fields, and back hides
 * the result list before leaving.
 */
package com.belvirix.lst.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.data.DataTO;
import cc.hj.android.labrary.ui.UIConstants;
import cc.hj.android.labrary.ui.UIUtil;

import com.android.silin.AppContext;
import com.android.silin.LogUtil;
import com.android.silin.data.DataManager;
import com.android.silin.data.Result;
import com.android.silin.data.zd.ParserGoodsList;
import com.android.silin.data.zd.TOGoods;
import com.android.silin.ui.view.BaseListView;
import com.android.silin.ui.view.SearchTitle;
import com.android.silin.ui.zd.ItemView;
import com.lanrilor.activity.ZDevActivity;
import com.lanrilor.custom.view.PullRefreshView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;

public class ZdSearchActivity extends ZDevActivity implements UIConstants {

	RelativeLayout layout;
	SearchTitle titleView;
	BaseListView baseListView;
	ListView listView;

	@Override
	public int initLayoutView() {
		return -1;
	}

	@Override
	public void initData() {

	}

	@Override
	public void onStart() {
		LogUtil.l("p511");
		super.onStart();
	}

	@Override
	public void initViewListener() {

	}

	@Override
	public View initContentView() {

		layout = new RelativeLayout(this);
		layout.setBackgroundColor(Color.WHITE);
		layout.setFocusableInTouchMode(true);
		layout.requestFocus();

		titleView = new SearchTitle(this);
		// The list's BELOW rule refers to this id, so the two must stay equal or the list overlaps
		// the title.
		titleView.setId(1001);
		layout.addView(titleView, -1, UIUtil.i(147));
		titleView.setRightButton("搜索", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				baseListView.showLoadingView();
				titleView.hideEdit(titleView.editText);
				refresh();
			}
		});
		titleView.editText.setSingleLine();

		initGoodsListView();

		// The list stays hidden until a search runs, because requestList makes it visible.
		baseListView.setVisibility(View.GONE);
		baseListView.setBackgroundColor(COLOR_BG_GRAY);

		return layout;
	}

	private void initGoodsListView() {
		baseListView = new BaseListView(this);
		baseListView.setBackgroundColor(COLOR_BG);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.BELOW, 1001);
		layout.addView(baseListView, lp);

		adapter = new ZdAdapter();
		baseListView.committee_list.setDividerHeight(0);
		baseListView.committee_list.setAdapter(adapter);
		baseListView.committee_list.finishedLoad("");

		baseListView.pullRefreshView.setOnPullRefreshListener(new PullRefreshView.OnPullRefreshListener() {
			@Override
			public void onRefresh() {
				refresh();
			}
		});

		baseListView.committee_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// The goods screen reads gid and to from static fields, so both are set before
					// it starts. Any exception thrown here is caught, and the tap then does
					// nothing.
					TOGoods to = (TOGoods) adapter.list.get(position);
					ZdGoodsActivity.gid = to.gid;
					ZdGoodsActivity.to = to;
					Intent intent = new Intent(getContext(), ZdGoodsActivity.class);
					startActivity(intent);
				} catch (Exception e) {
				}
			}
		});

	}

	/**
	 * Kept so that later pages reuse the keyword from the last refresh, not whatever is typed now.
	 */
	String key;

	public void refresh() {
		key = titleView.editText.getText().toString().trim();
		if (TextUtils.isEmpty(key)) {
			toast("请输入搜索关键字！");
			return;
		}
		// Marking a load in progress makes next return early until this refresh answers.
		baseListView.isLoading = true;
		baseListView.pn = 1;
		baseListView.isEnd = false;
		requestList(1, true);
	}

	/**
	 * Loads the following page unless a request is running or the last page was reached. After a
	 * refresh pn is 1, so the first call makes it 2, hides the loading view and requests page 2.
	 */
	private void next() {
		if (baseListView.isLoading || baseListView.isEnd) {
			return;
		}
		baseListView.isLoading = true;
		baseListView.pn++;
		if (baseListView.pn <= 1) {
			baseListView.showLoadingView();
		} else {
			baseListView.hideLoadingView();
		}
		requestList(baseListView.pn, false);
	}

	private void requestList(int pn, final boolean isRefresh) {
		// 0 is View.VISIBLE.
		baseListView.setVisibility(0);
		String url = DataManager.URL_ZD_QT;
		List<NameValuePair> p = DataManager.getZDSearchParams(key, pn);
		DataManager.get().request(url, false, false, 0, new ParserGoodsList(), p, true, new DataLinstener() {
			@Override
			public void onFail(DataResult dataResult) {
				baseListView.hideLoadingView();
				baseListView.committee_list.finishedLoad("");
				if (isRefresh) {
					baseListView.pullRefreshView.finishRefresh();
				}
				// A failed next-page request steps pn back, unless another request has changed it
				// meanwhile. If page 3 fails, pn returns to 2, so the next attempt asks for page 3
				// again.
				if (!isRefresh && baseListView.pn == pn) {
					baseListView.pn--;
				}
				baseListView.isLoading = false;
				baseListView.committee_list.finishedLoad();
			}

			@Override
			public void onCompleted(DataResult dataResult) {
				baseListView.isLoading = false;
				baseListView.hideLoadingView();

				Result result = (Result) dataResult;
				// A response with more equal to 0 marks the last page, which stops next from
				// requesting further pages.
				baseListView.isEnd = result.more == 0;

				if (baseListView.isEnd) {
					baseListView.committee_list.finishedLoad("");
					baseListView.committee_list.finishedLoad();
				}
				// On refresh the old rows are cleared only when the answer arrives, so earlier
				// results stay on screen while loading.
				if (isRefresh) {
					adapter.list.clear();
					baseListView.pullRefreshView.finishRefresh();
				}
				if (dataResult.list != null) {
					adapter.list.addAll(dataResult.list);
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	ZdAdapter adapter;

	class ZdAdapter extends BaseAdapter {

		int id;

		List<DataTO> list = new ArrayList<DataTO>();

		public ZdAdapter() {
		}

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TOGoods to = (TOGoods) list.get(position);
			ItemView itemView;
			if (convertView == null) {
				itemView = new ItemView(getContext());
			} else {
				itemView = (ItemView) convertView;
			}
			// Only the last row shows its bottom line.
			if (position < getCount() - 1) {
				itemView.hideBottomLine();
			} else {
				itemView.showBottomLine();
			}
			itemView.setName(to.name);
			itemView.setPrice(to.shop_price);
			itemView.setFrom(to.brand);
			itemView.setCount(to.commentCount + "");

			// The time is used as milliseconds. Date months start at 0, hence the +1, so a time in
			// March on the 5th shows as "3 - 5".
			Date date = new Date(to.time);
			itemView.setTime((date.getMonth() + 1) + " - " + date.getDate());
			AppContext.loadImage(to.small, itemView.getImageView());
			// Drawing any of the last four rows starts the next page early. With 20 rows,
			// positions 16 to 19 trigger it, and the isLoading guard in next stops repeated draws
			// from sending duplicate requests.
			if (position > getCount() - 5)
				if (!baseListView.isEnd)
					next();

			return itemView;
		}

	}

	@Override
	public void onBackPressed() {
		// The first back press only hides the results, and a second press leaves the screen.
		if (baseListView.getVisibility() == View.VISIBLE) {
			baseListView.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

}
