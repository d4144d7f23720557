package com.belvirix.lst.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.android.silin.Constant;
import com.android.silin.HouseTestBase;
import com.android.silin.index.IndexActivity;
import com.android.silin.index.ShopMainUI;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the shop tests share: the screens' statics cleared (they hand goods and orders over and outlive
 * the activities of an earlier test), the owner signed in with the server's permissions, list rows.
 */
public abstract class ShopTestSupport extends HouseTestBase {

	@Before
	public void clearShopScreens() {
		// These statics outlive the activities, so each test starts with none of them set.
		ShopMainUI.instance = null;
		ShopMainUI.category = null;
		ZdGoodsActivity.instance = null;
		ZdGoodsActivity.gid = 0;
		ZdGoodsActivity.to = null;
		ZdCactActivity.instance = null;
		ZdOrderCreateActivity.instance = null;
		ZdOrderCreateActivity.to = null;
		ZdOrderListActivity.instance = null;
		ZdOrderDetailActivity.instance = null;
		ZdOrderDetailActivity.fromCreate = false;
		ZdOrderCommentActivity.to = null;
		ZdRequestReturnActivity.to = null;
		ZdRequestReturnActivity.item = null;
		ZdAddressListActivity.current = null;
		ZdAddressEditActivity.isOrderCreate = false;
		// Every payment a test starts returns status 6001 unless that test sets another.
		PayTask.setResultStatusForTest("6001");
	}

	/** The owner of h-101 signed in, with the permissions the server gives (the shop: mall ACCESS). */
	protected void owner() {
		signIn("13800000001", "h-101");
		IndexActivity.loadPermissionNet(null);
		// Permissions stay null until the request answers, so wait for them.
		assertTrue("permissions loaded", waitFor(() -> Constant.getPermissions() != null));
	}

	/** Builds the screen that from starts once a request has answered. */
	protected static <T extends Activity> T followLater(Activity from, Class<T> c) {
		// peek leaves the intent in place so that started() can still take it.
		assertTrue(c.getSimpleName() + " started", waitFor(() -> shadowOf(from).peekNextStartedActivity() != null));
		return started(from, c);
	}

	/** Whether a toast said text (not only the latest). */
	protected static boolean toastShown(String text) {
		// showedToast searches every toast shown so far, not only the latest.
		return waitFor(() -> ShadowToast.showedToast(text));
	}

	/** A row of the list's adapter, built as the list would show it. */
	protected static View row(ListView list, int i) {
		// i is the adapter position, header views included. A null convertView builds a fresh row
		// on each call.
		return list.getAdapter().getView(i, null, list);
	}

	protected JsonObject goods(int id) {
		// The backend matches the field as text, so the id is turned into a string.
		return backend.find("goods", "goods_id", "" + id);
	}

	protected JsonObject order(String id) {
		return backend.find("shopOrders", "order_id", id);
	}
}
