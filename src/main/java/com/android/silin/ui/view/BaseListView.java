/*
 * Hosts an inflated list layout with a pull-to-refresh view and a list, plus a full-size loading
 * overlay that is made on first use. The public paging fields keep state such as the page number
 * and the loading and end flags; no shown code here reads them.
 */
package com.android.silin.ui.view;

import android.content.Context;
import android.view.View;

import cc.hj.android.labrary.ui.BaseRelativeLayout;

import com.veldelor.single.R;
import com.lanrilor.custom.view.PullRefreshView;
import com.lanrilor.custom.view.ZDevListView;

public class BaseListView extends BaseRelativeLayout {
	public ZDevListView committee_list;
	View clayout;
	public PullRefreshView pullRefreshView;

	public int pn = 0;
	public int id;
	public boolean isLoading = false;
	public boolean isEnd = false;
	public int size_pn_1 = 0;

	public BaseListView(Context context) {
		super(context);
	}

	@Override
	public void showLoadingView() {
		// The overlay is inflated once; later calls only show it again.
		if (loadingLayout == null) {
			loadingLayout = inflate(R.layout.loading_page);
			loadingLayout.setBackgroundColor(COLOR_BG);
			addView(this, loadingLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// The empty click handler takes the clicks, so views under the overlay do not get
			// them.
			loadingLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// consume clicks so they don't reach the views below
				}
			});
		}
		show(loadingLayout);
	}

	@Override
	public void hideLoadingView() {
		hide(loadingLayout);
	}

	@Override
	protected void initViews() {
		setBackgroundColor(COLOR_BG_GRAY);
		clayout = inflate(R.layout.list);
		addView(clayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The lookups run after clayout is added, so both views are found in the inflated tree.
		pullRefreshView = (PullRefreshView) findViewById(R.id.pullRefreshView);
		committee_list = (ZDevListView) findViewById(R.id.committee_list);
	}
}
