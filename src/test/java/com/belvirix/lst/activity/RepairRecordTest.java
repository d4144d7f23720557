package com.belvirix.lst.activity;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.silin.AppTestBase;
import com.veldelor.single.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Signs in as 13800000001; BX2024060103002 is a finished repair and BX2024070103003 one not yet
 * done.
 */
public class RepairRecordTest extends AppTestBase {

	/** The record of a done repair (去评价 does nothing before it has loaded): progress, photos, material and cost; rating it with four scores closes it. */
	@Test
	public void recordThenEvaluate() {
		signIn("13800000001", "h-101");
		ActivityController<RepairRecordDetailsActivity> c;
		// 去评价 tapped before the record has loaded does nothing (the server answers under its lock, held here).
		synchronized (backend) {
			c = Robolectric.buildActivity(RepairRecordDetailsActivity.class,
					new Intent().putExtra("order_no", "BX2024060103002")).setup();
			c.get().findViewById(R.id.go_evaluate).performClick();
		}
		RepairRecordDetailsActivity a = c.get();
		// The early tap started nothing.
		assertNull(shadowOf(a).getNextStartedActivity());
		assertTrue(waitFor(() -> shows(a, "客厅吊灯不亮")));
		ListView progress = a.findViewById(R.id.list_record_pro);
		// Two progress rows; row 1 is the latest.
		assertEquals(2, progress.getAdapter().getCount());
		View row = progress.getAdapter().getView(1, null, progress);
		assertEquals("已完工，请评价", text(row, R.id.jinduTv));
		assertEquals("王师傅", text(row, R.id.nameTv));
		assertEquals(2, ((GridView) a.findViewById(R.id.list_record_thumbs)).getAdapter().getCount());
		assertTrue(shows(a, "灯管两支") && shows(a, "￥35") && shows(a, "您还没有评价本次服务"));

		a.findViewById(R.id.go_evaluate).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals("BX2024060103002", next.getStringExtra("baoxiu_no"));
		RepairEvaluateActivity e = Robolectric.buildActivity(RepairEvaluateActivity.class, next).setup().get();
		((RatingBar) e.findViewById(R.id.rb_all)).setRating(4);
		((RatingBar) e.findViewById(R.id.rb_speed)).setRating(5);
		((TextView) e.findViewById(R.id.et_evaluate_state)).setText("很满意 谢谢");
		// Only two scores are set here; the others keep their starting values. A zero score is
		// refused, as the second test shows.
		e.findViewById(R.id.button).performClick();
		assertTrue(waitFor(e::isFinishing));
		assertEquals("已评价!", toast());
		// The speed score reaches the server as 5.
		assertEquals(5, backend.find("baoxius", "order_no", "BX2024060103002").get("rate_speed").getAsInt());

		// Back on the record, which reloads: rated, nothing more to rate.
		c.pause().stop().restart();
		assertTrue(waitFor(() -> shows(a, "很满意 谢谢")));
		assertEquals(View.GONE, a.findViewById(R.id.go_evaluate).getVisibility());
		assertEquals(4f, ((RatingBar) a.findViewById(R.id.rb_show_all)).getRating(), 0.01);
	}

	/** No score is refused on the screen; a repair not done yet is refused by the server; an unknown order closes the record. */
	@Test
	public void evaluateRefusedAndUnknownRecord() {
		signIn("13800000001", "h-101");
		RepairEvaluateActivity e = Robolectric.buildActivity(RepairEvaluateActivity.class,
				new Intent().putExtra("baoxiu_no", "BX2024070103003")).setup().get();
		((RatingBar) e.findViewById(R.id.rb_quality)).setRating(0);
		// A quality score of 0 is refused before anything is sent.
		e.findViewById(R.id.button).performClick();
		assertEquals("必须要打分哦", toast());
		((RatingBar) e.findViewById(R.id.rb_quality)).setRating(2);
		// The server refuses, and the repair keeps status 2.
		e.findViewById(R.id.button).performClick();
		assertTrue(waitFor(() -> "评价失败,请重试!".equals(toast())));
		assertEquals(2, backend.find("baoxius", "order_no", "BX2024070103003").get("status").getAsInt());

		RepairRecordDetailsActivity a = Robolectric.buildActivity(RepairRecordDetailsActivity.class,
				new Intent().putExtra("order_no", "BX0000")).setup().get();
		assertTrue(waitFor(a::isFinishing));
		assertEquals("没有找到报修信息...", toast());
	}

	static String text(View v, int id) {
		return String.valueOf(((TextView) v.findViewById(id)).getText());
	}

	/** The text of the latest toast (NewDataToast shows its own view). */
	static String toast() {
		// Returns null when no toast has shown yet.
		Toast t = ShadowToast.getLatestToast();
		return t == null ? null : String.valueOf(((TextView) t.getView().findViewById(R.id.new_data_toast_message)).getText());
	}
}
