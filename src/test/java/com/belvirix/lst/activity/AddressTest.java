/*
 * Tests the delivery address screens: the list, creating and editing an address, the detail
 * screen's set-default and delete, and adding an address from an order that has none. Each test
 * reaches the list through the launcher's My tab after owner(). The forms are driven by finding
 * views by text, hint or class, and the results are checked in the backend's addresses table.
 * Screens are built from the intent the earlier screen started, and some are recreated once with
 * startedTurned. This checks that the address held in the screens' static fields survives
 * recreation, since onDestroy keeps it while isChangingConfigurations is true.
 */
package com.belvirix.lst.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.silin.index.IndexActivity;
import com.android.silin.ui.zd.AddressItem;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AddressTest extends ShopTestSupport {

	@Before
	public void clearAddressScreens() {
		// current is static and AppTestBase's reset leaves it alone, so a detail screen from an
		// earlier test would otherwise stay in it.
		ZdAddressDetailActivity.current = null;
	}

	/** 收货地址 of the My tab, once its list is in. */
	private ZdAddressListActivity list() {
		owner();
		IndexActivity index = startIndex();
		// Lets the launcher's pending requests answer before its tab is tapped.
		settle(200);
		tap(index, "我的");
		tap(index, "收货地址");
		ZdAddressListActivity a = started(index, ZdAddressListActivity.class);
		// Waits for a laid-out row, not just adapter data, since row reads the list's child views.
		assertTrue(waitFor(() -> row(a, "湖畔街8号") != null));
		return a;
	}

	/** The shown row of the address list that holds text, or null. */
	private static AddressItem row(ZdAddressListActivity a, String text) {
		ListView list = a.baseListView.committee_list;
		// Only children that are laid out are scanned, so a row scrolled out of view yields null;
		// other children are skipped by the AddressItem check.
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i);
			if (v instanceof AddressItem && shows(v, text)) {
				return (AddressItem) v;
			}
		}
		return null;
	}

	private static void click(ZdAddressListActivity a, String text) {
		ListView list = a.baseListView.committee_list;
		View v = row(a, text);
		int i = list.indexOfChild(v);
		// The adapter position is the first visible position plus the child index, e.g. child 1
		// with position 3 first gives 4; the id passed is the child index.
		list.performItemClick(v, list.getFirstVisiblePosition() + i, i);
	}

	/** Fills the form's name, phone and address (in the order they are shown). */
	private static void fill(Activity a, String name, String tel, String address) {
		List<EditText> edits = new ArrayList<EditText>();
		// collect walks the tree depth-first in child order, so the list order matches the
		// on-screen order. With fewer than three fields, get throws.
		collect(a.getWindow().getDecorView(), edits);
		edits.get(0).setText(name);
		edits.get(1).setText(tel);
		edits.get(2).setText(address);
	}

	private static void collect(View v, List<EditText> edits) {
		if (v instanceof EditText) {
			edits.add((EditText) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), edits);
			}
		}
	}

	/** Opens the district row's list of the server's districts and chooses one. */
	private static void district(Activity a, String name) {
		View row = districtRow(a.getWindow().getDecorView());
		// The text view itself may not take taps, so the loop climbs to the nearest clickable
		// ancestor, which is the row that opens the dialog.
		while (!row.isClickable()) {
			row = (View) row.getParent();
		}
		row.performClick();
		// The districts come from the server, so the dialog appears only after a request; the test
		// waits for it to be showing.
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()));
		ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Items are matched by equals against the name, so they must be the district strings
			// themselves. With no match nothing is clicked, and the later check of the form fails.
			if (name.equals(list.getAdapter().getItem(i))) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			}
		}
	}

	private static View districtRow(View v) {
		// Covers both states of the row: the hint before a choice, and the 县/区： text after one.
		// String.valueOf turns a null hint into "null", so the check cannot throw.
		if (v instanceof TextView && ("请选择区/县".equals(String.valueOf(((TextView) v).getHint()))
				|| String.valueOf(((TextView) v).getText()).startsWith("县/区："))) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = districtRow(((ViewGroup) v).getChildAt(i));
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	private JsonObject stored(String address) {
		// Returns null when no stored address has this text, which the refusal and order tests
		// rely on.
		return backend.find("addresses", "address", address);
	}

	/** The list shows the user's addresses, newest first, the default one marked. */
	@Test
	public void listShowsAddresses() {
		ZdAddressListActivity a = list();
		assertTrue(shows(a, "收货地址"));
		AddressItem lake = row(a, "湖畔街8号");
		AddressItem sunny = row(a, "和平路1号");
		// Newest first means 湖畔街8号's row sits above 和平路1号's in the list.
		assertTrue(a.baseListView.committee_list.indexOfChild(lake) < a.baseListView.committee_list.indexOfChild(sunny));
		assertTrue(shows(lake, "北京市 西城区 湖畔街8号翠湖苑湖景楼808") && shows(lake, "13800000001") && shows(lake, "张业主"));
		assertEquals(View.GONE, lake.de.getVisibility());
		assertEquals(View.VISIBLE, sunny.de.getVisibility());
	}

	/** 添加: a new address with a district from the server is stored and listed. */
	@Test
	public void addAddress() {
		ZdAddressListActivity a = list();
		tap(a, "添加");
		ZdAddressEditActivity e = started(a, ZdAddressEditActivity.class);
		assertTrue(shows(e, "创建收货地址"));
		fill(e, "王收货", "13900000009", "建国路88号");
		district(e, "朝阳区");
		assertTrue(shows(e, "县/区：朝阳区"));
		tap(e, "提交");
		assertTrue(toasted("创建成功！"));
		JsonObject s = stored("建国路88号");
		assertEquals("王收货", s.get("consignee").getAsString());
		assertEquals("502", s.get("districtId").getAsString());
		// With addresses already on file the new one is not default, unlike the first address in
		// orderWithoutAddressAddsOne.
		assertEquals("N", s.get("isDefault").getAsString());
		assertTrue(e.isFinishing());
		assertTrue(waitFor(() -> row(a, "北京 朝阳区 建国路88号") != null));
	}

	/** Editing sends the etag it read: the change is stored and listed. */
	@Test
	public void editAddress() {
		ZdAddressListActivity a = list();
		row(a, "湖畔街8号").bianji.performClick();
		ZdAddressEditActivity e = started(a, ZdAddressEditActivity.class);
		// The form is filled from the address handed to ZdAddressEditActivity.start, district
		// included.
		assertTrue(shows(e, "编辑收货地址") && shows(e, "县/区：西城区"));
		List<EditText> edits = new ArrayList<EditText>();
		collect(e.getWindow().getDecorView(), edits);
		assertEquals("张业主", edits.get(0).getText().toString());
		edits.get(2).setText("湖畔街9号");
		district(e, "海淀区");
		tap(e, "提交");
		assertTrue(toasted("修改成功！"));
		// Looked up by id because the address text has changed.
		JsonObject s = backend.find("addresses", "id", "502");
		assertEquals("湖畔街9号", s.get("address").getAsString());
		assertEquals("海淀区", s.get("districtDesc").getAsString());
		assertTrue(waitFor(() -> row(a, "北京 海淀区 湖畔街9号") != null));
	}

	/**
	 * The form's own checks in order (name, phone, address, district); a phone number that is not one is
	 * refused by the server, which says why; an edit of an address changed meanwhile (another etag) is refused,
	 * its screen turned (recreated) first and still editing that address.
	 */
	@Test
	public void addAndEditRefusals() {
		ZdAddressListActivity a = list();
		tap(a, "添加");
		ZdAddressEditActivity e = started(a, ZdAddressEditActivity.class);
		tap(e, "提交");
		assertTrue(toasted("请填写收货人姓名！"));
		// A name padded with spaces passes the name check, since the next refusal is about the
		// phone.
		fill(e, "  王收货 ", "", "");
		tap(e, "提交");
		assertTrue(toasted("请填写收货人手机号码！"));
		// A seven-digit phone passes every check of the form itself; only the server refuses it,
		// once the district is chosen.
		fill(e, "王收货", "1390000", "");
		tap(e, "提交");
		assertTrue(toasted("请填写详细收货地址！"));
		fill(e, "王收货", "1390000", "建国路88号");
		tap(e, "提交");
		assertTrue(toasted("请选择区/县！"));
		district(e, "朝阳区");
		tap(e, "提交");
		assertTrue(toasted("手机号码格式不正确"));
		assertNull(stored("建国路88号"));
		assertFalse(e.isFinishing());

		row(a, "湖畔街8号").bianji.performClick();
		// Recreated once; the screen still shows 编辑 because its static address is kept across a
		// configuration change.
		ZdAddressEditActivity edit = startedTurned(a, ZdAddressEditActivity.class);
		assertTrue(shows(edit, "编辑收货地址"));
		// Changing the stored record after the form read it plays another client's edit, so the
		// etag the form sends no longer matches.
		backend.find("addresses", "id", "502").addProperty("tel", "13800000002");
		fill(edit, "张业主", "13800000001", "湖畔街9号");
		tap(edit, "提交");
		assertTrue(toasted("操作失败，请重试"));
		// The stored address is unchanged, so the refused edit saved nothing.
		assertEquals("湖畔街8号翠湖苑湖景楼808", backend.find("addresses", "id", "502").get("address").getAsString());
	}

	/** The detail, turned (recreated) first, sets its address as the default (the list marks it) and deletes it. */
	@Test
	public void detailDefaultAndDelete() {
		ZdAddressListActivity a = list();
		click(a, "湖畔街8号");
		// The recreated detail still shows 湖畔街8号, because its static address is kept while
		// isChangingConfigurations is true.
		ZdAddressDetailActivity d = startedTurned(a, ZdAddressDetailActivity.class);
		assertTrue(shows(d, "地址详情") && shows(d, "西城区") && shows(d, "湖畔街8号翠湖苑湖景楼808"));
		tap(d, "设为默认地址");
		assertTrue(toasted("设置默认地址成功！"));
		assertTrue(shows(d, "地址详情【默认地址】") && !shows(d, "设为默认地址"));
		assertEquals("Y", backend.find("addresses", "id", "502").get("isDefault").getAsString());
		// The other seeded address loses its default mark, so only one address is Y.
		assertEquals("N", backend.find("addresses", "id", "501").get("isDefault").getAsString());
		assertTrue(waitFor(() -> row(a, "湖畔街8号") != null && row(a, "湖畔街8号").de.getVisibility() == View.VISIBLE
				&& row(a, "和平路1号").de.getVisibility() == View.GONE));

		tap(d, "删除");
		// The second 删除 is the confirm button of the dialog the first one opened.
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
		assertTrue(toasted("删除收货地址成功！"));
		assertNull(backend.find("addresses", "id", "502"));
		assertTrue(d.isFinishing());
		assertTrue(waitFor(() -> row(a, "和平路1号") != null && row(a, "湖畔街8号") == null));
	}

	/** An order without any address offers to add one, and the new address becomes the order's. */
	@Test
	public void orderWithoutAddressAddsOne() {
		// Removing both seeded addresses leaves the user with none, so the order screen offers to
		// add one.
		backend.table("addresses").remove(backend.find("addresses", "id", "501"));
		backend.table("addresses").remove(backend.find("addresses", "id", "502"));
		ZdOrderCreateActivity o = confirmOrder();
		assertTrue(shows(o, "您还没有收货地址，点击这里选择"));
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即添加");
		ZdAddressEditActivity e = started(o, ZdAddressEditActivity.class);
		fill(e, "王收货", "13900000009", "建国路88号");
		district(e, "朝阳区");
		tap(e, "提交");
		// The order screen shows the new consignee without being opened again.
		assertTrue(waitFor(() -> shows(o, "收货人：王收货") && shows(o, "朝阳区 建国路88号")));
		JsonObject s = stored("建国路88号");
		assertEquals(s.get("id").getAsString(), ZdOrderCreateActivity.to.consignee.id);
		assertEquals("Y", s.get("isDefault").getAsString());
	}

	/** The owner's cart checked out: the order to confirm. */
	private ZdOrderCreateActivity confirmOrder() {
		owner();
		ZdCactActivity c = Robolectric.buildActivity(ZdCactActivity.class).setup().get();
		// The cart loads by request, so the test waits for the checkout button with its count.
		assertTrue(waitFor(() -> shows(c, "结算(2)")));
		tap(c, "结算(2)");
		// The order screen may start later, so the test waits; peek leaves the intent in place for
		// started to take.
		assertTrue(waitFor(() -> org.robolectric.Shadows.shadowOf(c).peekNextStartedActivity() != null));
		ZdOrderCreateActivity o = started(c, ZdOrderCreateActivity.class);
		assertNotNull(ZdOrderCreateActivity.instance);
		return o;
	}
}
