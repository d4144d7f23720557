package com.belvirix.lst.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ReviewTest extends ShopTestSupport {

	/** The received order 803's detail, and its review screen from 立即评价 (turned: recreated once). */
	private ZdOrderCommentActivity review(ZdOrderDetailActivity[] detail, boolean turned) {
		owner();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ZdOrderDetailActivity.class);
		i.putExtra("oid", "803");
		ZdOrderDetailActivity d = Robolectric.buildActivity(ZdOrderDetailActivity.class, i).setup().get();
		detail[0] = d;
		assertTrue(waitFor(() -> shows(d, "立即评价")));
		tap(d, "立即评价");
		return turned ? startedTurned(d, ZdOrderCommentActivity.class) : started(d, ZdOrderCommentActivity.class);
	}

	static <T extends View> List<T> all(View v, Class<T> c, List<T> found) {
		if (c.isInstance(v) && v.isShown()) {
			found.add(c.cast(v));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				all(((ViewGroup) v).getChildAt(i), c, found);
			}
		}
		return found;
	}

	/**
	 * Reviewing every goods of a received order: the comments (text, stars, reviewer) go to the goods, the order is
	 * done; 发表 tapped again before the answers posts and reports them once.
	 */
	@Test
	public void reviewAllGoods() {
		ZdOrderDetailActivity[] detail = new ZdOrderDetailActivity[1];
		ZdOrderCommentActivity a = review(detail, false);
		View root = a.getWindow().getDecorView();
		List<EditText> edits = all(root, EditText.class, new ArrayList<EditText>());
		List<RatingBar> bars = all(root, RatingBar.class, new ArrayList<RatingBar>());
		assertEquals(2, edits.size());
		edits.get(0).setText("很甜 个头大");
		bars.get(0).setRating(4);
		edits.get(1).setText("还行");
		tap(a, "发表");
		tap(a, "发表");
		assertTrue(toasted("您成功评价了2个商品！"));
		settle(300);
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(4, backend.table("goodsComments").size());
		assertTrue(a.isFinishing());
		assertEquals(4, order("803").get("status").getAsInt());
		JsonObject c = backend.filter("goodsComments", "content", "很甜 个头大").get(0);
		assertEquals(4, c.get("rank").getAsInt());
		assertEquals("张业主", c.get("author").getAsString());
		assertEquals(5, backend.filter("goodsComments", "content", "还行").get(0).get("rank").getAsInt());
		assertTrue(waitFor(() -> shows(detail[0], "已完成") && shows(detail[0], "删除订单") && !shows(detail[0], "立即评价")));
	}

	/**
	 * Goods the shop already has a review of (from elsewhere) are refused: with none saved the screen stays
	 * and says so; with some saved it tells how many and closes. The screen was turned first and kept its order.
	 */
	@Test
	public void reviewsRefused() {
		ZdOrderDetailActivity[] detail = new ZdOrderDetailActivity[1];
		ZdOrderCommentActivity a = review(detail, true);
		JsonObject apple = order("803").getAsJsonArray("goods").get(0).getAsJsonObject();
		JsonObject orange = order("803").getAsJsonArray("goods").get(1).getAsJsonObject();
		apple.addProperty("iscomment", 1);
		orange.addProperty("iscomment", 1);
		tap(a, "发表");
		assertTrue(toasted("抱歉，上传评价失败！"));
		assertFalse(a.isFinishing());

		apple.remove("iscomment");
		tap(a, "发表");
		assertTrue(toasted("您成功评价了1个商品！"));
		assertTrue(a.isFinishing());
		assertEquals(4, order("803").get("status").getAsInt());
		assertEquals(3, backend.filter("goodsComments", "goods_id", "101").size());
	}
}
