/*
 * Robolectric tests of the repair detail screen against the seeded backend. A signed-in owner
 * opens a finished repair, checks its steps, photos, repairers and costs, and then opens the photo
 * viewer, calls a repairer and rates the repair. A second test covers the rating refusals and an
 * unknown order. Screens are built from the intents the app would send, and waitFor runs the
 * looper until the backend's replies show.
 */
package com.android.silin.baoxiu;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.android.silin.AppTestBase;
import com.android.silin.CercleRadusImageVIew;
import com.belvirix.lst.activity.PicHuaDongActivity;
import com.lanrilor.custom.view.ViewFlow;
import com.veldelor.single.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.android.silin.baoxiu.BaoXiuReportTest.clickText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BaoXiuDetailTest extends AppTestBase {

	/**
	 * Builds the intent the detail screen is opened with: the order number under order_no and the
	 * numeric id under id.
	 */
	static Intent detail(String orderNo, int id) {
		return new Intent().putExtra("order_no", orderNo).putExtra("id", id);
	}

	/** A done repair: steps, photos, repairers with the call popup, costs; 去评价 rates it and the detail shows the rating. */
	@Test
	public void detailThenRate() {
		signIn("13800000001", "h-101");
		BaoXiu_Detail_Activity a = Robolectric.buildActivity(BaoXiu_Detail_Activity.class, detail("BX2024060103002", 3002)).setup().get();
		// The summary arrives from a background request, so the test waits for it before checking
		// the other fields.
		assertTrue(waitFor(() -> shows(a, "客厅吊灯不亮")));
		assertTrue(shows(a, "已派工") && shows(a, "已完工") && shows(a, "已评价"));
		assertTrue(shows(a, "灯管两支") && shows(a, "￥ 35") && shows(a, "赵师傅"));

		// The photos open in the viewer at the tapped one.
		List<View> pics = all(a.getWindow().getDecorView(), CercleRadusImageVIew.class);
		assertEquals(2, pics.size());
		// Tapping the second of the two photos must hand the viewer position 1 together with the
		// whole list of picture URLs.
		pics.get(1).performClick();
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(PicHuaDongActivity.class.getName(), view.getComponent().getClassName());
		assertEquals(1, view.getIntExtra("position", -1));
		assertTrue(view.getStringArrayListExtra("picList").get(1).endsWith("/img/bx-lamp-2.png"));
		// The viewer is built from that same intent, so it opens at item 1. After moving to item 0
		// it shows 1/2, and no 删除 appears because no delete mode was set.
		PicHuaDongActivity viewer = Robolectric.buildActivity(PicHuaDongActivity.class, view).setup().get();
		ViewFlow flow = viewer.findViewById(R.id.main_viewflow);
		assertEquals(1, flow.getSelectedItemPosition());
		flow.setCurrentItem(0);
		assertTrue(shows(viewer, "1/2") && !shows(viewer, "删除"));

		// A repairer's card, and a call to him.
		clickText(a.getWindow().getDecorView(), "王师傅");
		// Tapping a repairer shows his card with phone and repair count. Tapping the number asks
		// for confirmation in a dialog, and 拨打 starts ACTION_CALL with a tel: URI.
		assertTrue(shows(a, "13911110001") && shows(a, "已维修：128"));
		clickText(a.getWindow().getDecorView(), "13911110001");
		assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是否拨打电话：13911110001"));
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拨打");
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:13911110001"), call.getData());

		clickText(a.getWindow().getDecorView(), "去评价");
		Intent ping = shadowOf(a).getNextStartedActivity();
		assertEquals(BaoXiu_Ping_Activity.class.getName(), ping.getComponent().getClassName());
		BaoXiu_Ping_Activity p = Robolectric.buildActivity(BaoXiu_Ping_Activity.class, ping).setup().get();
		p.ui.ratingBar.setRating(5);
		p.ui.e_desc.setText("师傅很专业 谢谢");
		clickText(p.getWindow().getDecorView(), "评价");
		// Once the backend answers, the rating screen finishes and the order's stored status
		// becomes 4. The detail screen, still alive, reloads to show the comment and drops 去评价.
		assertTrue(waitFor(p::isFinishing));
		assertEquals("评价成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(4, backend.find("baoxius", "order_no", "BX2024060103002").get("status").getAsInt());
		assertTrue(waitFor(() -> shows(a, "师傅很专业 谢谢")));
		assertFalse(shows(a, "去评价"));
	}

	/** Rating: no stars is refused on the screen, a repair already rated is refused by the server; an unknown order fails to load. */
	@Test
	public void rateRefusedAndUnknownOrder() {
		signIn("13800000001", "h-101");
		ActivityController<BaoXiu_Detail_Activity> c = Robolectric.buildActivity(BaoXiu_Detail_Activity.class, detail("BX2024050103001", 3001)).setup();
		assertTrue(waitFor(() -> shows(c.get(), "修得很快")));
		BaoXiu_Ping_Activity p = Robolectric.buildActivity(BaoXiu_Ping_Activity.class).setup().get();
		// A zero rating is stopped before any request, so one short looper run is enough for the
		// toast. A rating of 3 goes to the server, which refuses an order already rated, and the
		// screen stays open.
		p.ui.ratingBar.setRating(0);
		clickText(p.getWindow().getDecorView(), "评价");
		settle(50);
		assertEquals("请选择评价星级", ShadowToast.getTextOfLatestToast());
		p.ui.ratingBar.setRating(3);
		clickText(p.getWindow().getDecorView(), "评价");
		assertTrue(waitFor(() -> "该报修已评价".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(p.isFinishing());
		c.destroy();

		// An order number the backend doesn't know makes the load fail with a toast, and the
		// progress section is not shown.
		BaoXiu_Detail_Activity none = Robolectric.buildActivity(BaoXiu_Detail_Activity.class, detail("BX0000", 1)).setup().get();
		assertTrue(waitFor(() -> "获取报修详情失败！".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(shows(none, "维修进度"));
	}

	/**
	 * Unlike AppTestBase.find, which stops at the first match, this collects every view of class c
	 * under v, depth first, with v before its children.
	 */
	static List<View> all(View v, Class<?> c) {
		List<View> list = new java.util.ArrayList<View>();
		if (c.isInstance(v)) {
			list.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				list.addAll(all(((ViewGroup) v).getChildAt(i), c));
			}
		}
		return list;
	}
}
