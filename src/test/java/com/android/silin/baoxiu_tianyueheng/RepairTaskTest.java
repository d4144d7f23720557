/*
 * Opens the repair detail screen for a seeded task by its taskGuid and follows its action button
 * into payment or rating. Each test checks both the screen text and what the backend recorded.
 * detail() builds the activity visible with the taskGuid extra, and text() reads a TextView's text
 * as a String. rt-502 is a finished, unpaid report, and rt-503 is a report with nothing to pay.
 */
package com.android.silin.baoxiu_tianyueheng;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.silin.AppTestBase;
import com.android.silin.baoxiu_tianyueheng.activity.BaoXiuInfoActivity;
import com.android.silin.baoxiu_tianyueheng.activity.EvaluateActivity;
import com.android.silin.baoxiu_tianyueheng.activity.RepairOrderPay;
import com.google.gson.JsonObject;
import com.veldelor.single.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RepairTaskTest extends AppTestBase {

	static ActivityController<BaoXiuInfoActivity> detail(String taskGuid) {
		return Robolectric.buildActivity(BaoXiuInfoActivity.class, new Intent().putExtra("taskGuid", taskGuid)).setup().visible();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 报修详情 of a finished, unpaid report: types, time, photos, staff with the call dialog, costs, 支付. */
	@Test
	public void detailShowsTaskStaffAndCosts() {
		signIn("13800000001", "h-lake-1");
		BaoXiuInfoActivity a = detail("rt-502").get();
		// The detail arrives later, so the test waits for the description before it reads the
		// other fields.
		assertTrue(waitFor(() -> text(a, R.id.baoxiuDecId).equals("客厅插座不通电")));
		assertEquals("水电维修", text(a, R.id.tv_reportType1Id));
		assertEquals("电路", text(a, R.id.tv_reportType2Id));
		assertEquals("插座不通电", text(a, R.id.tv_reportType3Id));
		assertEquals("2024-05-08星期三 14:00", text(a, R.id.tv_appointmentTimeId));
		assertTrue("photos loaded", waitFor(() -> a.findViewById(R.id.cercleRadusImg2Id).isShown()));
		// Two photos fill slots 1 and 2, so slot 3 stays hidden.
		assertTrue(!a.findViewById(R.id.cercleRadusImg3Id).isShown());
		assertEquals("王师傅", text(a, R.id.tv1Id));
		assertEquals("赵师傅", text(a, R.id.tv2Id));
		assertTrue(shows(a, "维修材料:  五孔插座1个") && shows(a, "维修结果:  更换插座，已通电"));
		assertTrue(shows(a, "材料费:  15.00") && shows(a, "人工费:  30.00") && shows(a, "优惠:  -5.00"));
		// 15.00 for materials plus 30.00 for labour, minus the 5.00 discount, gives the 40.00
		// total.
		assertEquals("合计:  ￥40.00", text(a, R.id.tv_totalMoneyId));
		assertEquals("支付", text(a, R.id.button));

		// The first staff avatar shows only after loading. Clicking it opens a dialog; calling
		// from that dialog asks for confirmation, and 拨打 starts an ACTION_CALL with a tel: URI.
		assertTrue(waitFor(() -> a.findViewById(R.id.roudView1Id).isShown()));
		a.findViewById(R.id.roudView1Id).performClick();
		Dialog staff = ShadowDialog.getLatestDialog();
		assertTrue(shows(staff.getWindow().getDecorView(), "王师傅") && shows(staff.getWindow().getDecorView(), "完成维修：128次"));
		staff.findViewById(R.id.lin_callToRepairId).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(shows(ask.getWindow().getDecorView(), "是否拨打电话：13911110001"));
		// Reuses the text search from RepairMapTest to find the confirm button by its label.
		RepairMapTest.find(ask.getWindow().getDecorView(), "拨打").performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13911110001", call.getDataString());
	}

	/** 支付 offers the kinds the report supports; the server prepares each payment, the payment apps answer unpaid. */
	@Test
	public void payAsksServerAndReportsUnpaid() {
		signIn("13800000001", "h-lake-1");
		BaoXiuInfoActivity a = detail("rt-502").get();
		assertTrue(waitFor(() -> text(a, R.id.button).equals("支付")));
		a.findViewById(R.id.button).performClick();
		Intent payIntent = shadowOf(a).getNextStartedActivityForResult().intent;
		RepairOrderPay pay = Robolectric.buildActivity(RepairOrderPay.class, payIntent).setup().get();
		assertTrue(shows(pay, "￥40.00") && shows(pay, "示例公司-报修单号：#502"));
		assertEquals("微信支付", text(pay, R.id.tv_payType1ID));
		assertEquals("支付宝支付", text(pay, R.id.tv_payType2ID));

		// WeChat first: the server prepares it, but there is no WeChat app.
		pay.findViewById(R.id.btn_goPay).performClick();
		// The first payment kind is chosen by default; the server records the prepared payment
		// even though the payment itself cannot go on.
		assertTrue(waitFor(() -> backend.table("repairPayments").size() == 1));
		assertTrue(waitFor(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(ShadowToast.showedToast("您还没有安装微信，无法使用微信支付！"));

		// The reset keeps the earlier cancel toast from satisfying the wait for the second
		// attempt.
		ShadowToast.reset();
		pay.findViewById(R.id.rel_payTpye2Id).performClick();
		pay.findViewById(R.id.btn_goPay).performClick();
		assertTrue(waitFor(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast())));
		// Index 1 is the second prepared payment. Its amount matches the 40.00 total, and the
		// order info passed to PayTask carries its outTradeNo; the task stays UNPAID.
		JsonObject payment = backend.table("repairPayments").get(1).getAsJsonObject();
		assertEquals("ALIPAY", payment.get("payType").getAsString());
		assertEquals("40.00", payment.get("amount").getAsString());
		assertTrue(PayTask.getLastOrderInfoForTest().contains("out_trade_no=\"" + payment.get("outTradeNo").getAsString() + "\""));
		assertEquals("UNPAID", backend.find("repairTasks", "taskGuid", "rt-502").get("payStatus").getAsString());
	}

	/** 评价 of a free report: stars are required; the rating shows on the detail. An unpaid report can't be rated. */
	@Test
	public void rateShowsOnDetailAndUnpaidIsRefused() {
		signIn("13800000001", "h-lake-1");
		BaoXiuInfoActivity a = detail("rt-503").get();
		assertTrue(waitFor(() -> text(a, R.id.baoxiuDecId).equals("入户门锁损坏")));
		assertEquals("评价", text(a, R.id.button));
		a.findViewById(R.id.button).performClick();
		Intent rateIntent = shadowOf(a).getNextStartedActivityForResult().intent;
		EvaluateActivity rate = Robolectric.buildActivity(EvaluateActivity.class, rateIntent).setup().get();
		// Submitting without stars is refused.
		rate.findViewById(R.id.btn_pingjiaId).performClick();
		assertEquals("请选择星级哦", ShadowToast.getTextOfLatestToast());
		((RatingBar) rate.findViewById(R.id.ratingBar_evaluateId)).setRating(4);
		((EditText) rate.findViewById(R.id.edit_evaluateInfoId)).setText("师傅很专业");
		rate.findViewById(R.id.btn_pingjiaId).performClick();
		assertTrue(waitFor(rate::isFinishing));
		// Result code 200 marks a saved rating; the backend task moves to RANK with rank 4.
		assertEquals(200, shadowOf(rate).getResultCode());
		JsonObject task = backend.find("repairTasks", "taskGuid", "rt-503");
		assertEquals("RANK", task.get("taskStatus").getAsString());
		assertEquals(4f, task.get("rank").getAsFloat(), 0);

		// Delivers the rating result to the detail screen, which then shows the rating and hides
		// the button row.
		shadowOf(a).receiveResult(rateIntent, 200, shadowOf(rate).getResultIntent());
		assertTrue(waitFor(() -> a.findViewById(R.id.lin_evaluationId).isShown()));
		assertEquals("师傅很专业", text(a, R.id.tv_pingjiaInfoId));
		assertEquals(4f, ((RatingBar) a.findViewById(R.id.ratingBarId)).getRating(), 0);
		assertTrue(!a.findViewById(R.id.rel_buttonId).isShown());

		// Built directly for rt-502 under the extra key "taskguid". The server refuses to rate an
		// unpaid report, so the screen stays open.
		EvaluateActivity unpaid = Robolectric.buildActivity(EvaluateActivity.class, new Intent().putExtra("taskguid", "rt-502")).setup().get();
		((RatingBar) unpaid.findViewById(R.id.ratingBar_evaluateId)).setRating(5);
		unpaid.findViewById(R.id.btn_pingjiaId).performClick();
		assertTrue(waitFor(() -> "请先支付维修费用".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(!unpaid.isFinishing());
	}
}
