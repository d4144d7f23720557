/*
 * Shows one order's details, loaded by the order id carried in the launching intent, and reloads
 * them after a successful payment. start puts the id in the intent. initData reads it and calls
 * refresh, which requests the order and passes the parsed TOOrader to refreshViews. refreshViews
 * either closes the screen or fills the view and wires its pay button, and in both cases forwards
 * the order to the list screen if that screen's static instance is set. The public static instance
 * and fromCreate fields are open to other classes, and onDestroy resets both.
 */
package com.belvirix.lst.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;

import com.android.silin.LogUtil;
import com.android.silin.data.DataManager;
import com.android.silin.data.zd.ParserOrder;
import com.android.silin.data.zd.TOOrader;
import com.android.silin.ui.zd.OrderDetailView;

public class ZdOrderDetailActivity extends ZdActivity {

	private OrderDetailView ui;
	/**
	 * Set when the layout is requested and cleared in onDestroy, so other classes can reach the
	 * live screen through it.
	 */
	public static ZdOrderDetailActivity instance;
	/**
	 * Read in onPaySucceed: when true, a successful payment closes the screen instead of reloading
	 * it.
	 */
	public static boolean fromCreate = false;

	@Override
	public int initLayoutView() {
		instance = this;
		return -1;
	}

	@Override
	public void onStart() {
		LogUtil.l("p506");
		super.onStart();
	}

	@Override
	public void initData() {
		this.oid = getIntent().getStringExtra("oid");
		refresh();
	}

	private void refreshViews(final TOOrader to) {
		// A status of 6 closes the screen instead of showing the order, but the list screen is
		// still notified below.
		if (to.status == 6) {
			finish();
		} else {
			ui.setOrder(to);
			// The pay button may not exist for this order, so the listener is attached only when
			// the view created one.
			if(ui.pbutton != null){
				ui.pbutton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onPay(to.order_id);
					}
				});
			}
		}
		if (ZdOrderListActivity.instance != null)
			ZdOrderListActivity.instance.onChange(to);
	}

	@Override
	public void onPaySucceed() {
		super.onPaySucceed();
		if (fromCreate)
			finish();
		else
			refresh();
	}

	private String oid;
	/**
	 * Becomes true after the first response, whether it succeeded or failed, so only a failed
	 * first load closes the screen.
	 */
	private boolean isLoaded = false;

	public void refresh() {
		DataManager.get().request(DataManager.URL_ZD_QT, false, false, 0, new ParserOrder(0), DataManager.getZDOrderDetailParams(oid), true, new DataLinstener() {
			@Override
			public void onFail(DataResult dataResult) {
				if(!isLoaded){
					finish();
				}
				isLoaded = true;
				ui.hideLoadingView();
				toast("获取订单详情失败！");
			}

			@Override
			public void onCompleted(DataResult dataResult) {
				// A response without a parsed object goes through onFail, so the first such
				// response closes the screen and later ones only hide the loading view and toast.
				if (dataResult.to == null) {
					onFail(dataResult);
				} else {
					isLoaded = true;
					refreshViews((TOOrader) dataResult.to);
				}
			}
		});
	}

	@Override
	public View initContentView() {
		ui = new OrderDetailView(getContext());
		return ui;
	}

	@Override
	public void initViewListener() {
	}

	/**
	 * The extra key must match the one initData reads.
	 */
	public static void start(Context c, String oid) {
		Intent intent = new Intent(c, ZdOrderDetailActivity.class);
		intent.putExtra("oid", oid);
		c.startActivity(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
		 fromCreate = false;
	}
}
