/*
 * Robolectric tests that drive the community yellow-pages screen, either from the home screen's
 * entry or started directly, through its intro, 风采, 动态 and 服务热线 tabs, then check what the fake
 * backend's data puts on screen. The screens load asynchronously, so each check polls with waitFor
 * until the expected text appears. The static helpers read the live view tree. shown() and
 * noData() walk it depth-first from the window's decor view, and row() and footer() ask the list's
 * adapter for freshly built item views.
 */
package com.belvirix.lst.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.android.silin.index.IndexActivity;
import com.android.silin.ui.view.BaseBanner;
import com.google.gson.JsonObject;
import com.veldelor.single.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class YellowPagesTest extends LifeTestSupport {

	/** 社区黄页: the intro with its pictures, 风采 and 动态 news (a row opens its detail), the hotlines with the call dialog. */
	@Test
	public void introNewsAndHotlines() {
		IndexActivity index = home("13800000001", "h-101", "社区黄页");
		click(index, "社区黄页");
		CommunityActivity pages = started(index, CommunityActivity.class);
		// page() yields "" until the WebView has loaded data, so the poll keeps waiting instead of
		// failing on null.
		assertTrue(waitFor(() -> page(shown(pages, WebView.class)).contains("共3栋住宅楼")));
		assertEquals(2, shown(pages, BaseBanner.class).viewPager.getAdapter().getCount());

		click(pages, "社区风采");
		assertTrue(waitFor(() -> shown(pages, ListView.class) != null && shows(pages, "亲子绘画展")));
		ListView mien = shown(pages, ListView.class);
		assertTrue(holds(row(mien, 0), "楼道美化评比结果") && holds(row(mien, 1), "中心广场晨练队"));

		click(pages, "社区动态");
		assertTrue(waitFor(() -> shows(pages, "电梯年检完成")));
		ListView news = shown(pages, ListView.class);
		assertTrue(holds(row(news, 0), "五月停水通知"));
		// The position passed must count header views, because performItemClick takes adapter
		// positions and not data positions.
		news.performItemClick(row(news, 0), 0 + news.getHeaderViewsCount(), 0);
		CommNewDetailActivity detail = started(pages, CommNewDetailActivity.class);
		assertTrue(waitFor(() -> page(shown(detail, WebView.class)).contains("检修供水管道")));

		click(pages, "服务热线");
		assertTrue(waitFor(() -> shows(pages, "保安值班室")));
		ListView hotlines = shown(pages, ListView.class);
		hotlines.performItemClick(row(hotlines, 1), 1, 1);
		assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是否拨打:  01088880011"));
		clickDialog("拨打");
		Intent call = shadowOf(pages).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:01088880011", call.getDataString());
	}

	/** 风采 pages: 加载更多 brings the next page whole, and the footer goes (the rows stay) once a page brings nothing. */
	@Test
	public void newsLoadMore() {
		// Each added item's published time falls by 1000 as i grows, so 邻里新闻01 is the newest and
		// 邻里新闻22 the oldest of these.
		for (int i = 1; i <= 22; i++) {
			JsonObject n = new JsonObject();
			n.addProperty("id", 400 + i);
			n.addProperty("community_guid", "c-sunny");
			n.addProperty("type_id", 2);
			n.addProperty("title", String.format("邻里新闻%02d", i));
			n.addProperty("thumb", "/img/news-" + i + ".png");
			n.addProperty("content", "<p>邻里新闻</p>");
			n.addProperty("published", String.valueOf(1714000000 - i * 1000));
			backend.table("news").add(n);
		}
		IndexActivity index = home("13800000001", "h-101", "社区黄页");
		click(index, "社区黄页");
		CommunityActivity pages = started(index, CommunityActivity.class);
		click(pages, "社区风采");
		assertTrue(waitFor(() -> shown(pages, ListView.class) != null && holds(footer(shown(pages, ListView.class)), "加载更多")));
		ListView mien = shown(pages, ListView.class);
		assertEquals(19, mien.getAdapter().getCount() - mien.getHeaderViewsCount() - mien.getFooterViewsCount());

		footer(mien).findViewById(R.id.footer_loadMoreButton).performClick();
		// The second page is awaited as a whole: 24 rows, where rows 19 to 23 should hold 邻里新闻18
		// to 邻里新闻22, the five oldest added items.
		assertTrue(waitFor(() -> mien.getAdapter().getCount() - mien.getHeaderViewsCount() - mien.getFooterViewsCount() == 24));
		assertTrue(holds(row(mien, 19), "邻里新闻18") && holds(row(mien, 23), "邻里新闻22"));
		footer(mien).findViewById(R.id.footer_loadMoreButton).performClick();
		// The click after the last page must return nothing, and only then is the 加载更多 text
		// expected to leave the footer.
		assertTrue(waitFor(() -> !holds(footer(mien), "加载更多")));
		// The empty page leaves the rows shown, not the empty view.
		assertTrue(waitFor(() -> !holds(footer(mien), "正在加载")));
		assertTrue(mien.isShown() && !noData(pages.getWindow().getDecorView()));
	}

	static View footer(ListView list) {
		// The footer is taken as the adapter's last position, built with a null convertView, so it
		// reflects the adapter's current footer state.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	/** A community without a yellow page shows the empty views; an unknown news item fails to load. */
	@Test
	public void missingPagesAndNews() {
		signIn("13800000001", "h-lake-1");
		// The activity is built directly after signing into h-lake-1, whose community has no
		// yellow-page data, so the empty view is expected.
		CommunityActivity pages = Robolectric.buildActivity(CommunityActivity.class).setup().get();
		assertTrue(waitFor(() -> noData(pages.getWindow().getDecorView())));
		click(pages, "服务热线");
		assertTrue(waitFor(() -> noData(pages.getWindow().getDecorView())));
		assertNull(shown(pages, ListView.class));

		CommNewDetailActivity detail = Robolectric.buildActivity(CommNewDetailActivity.class,
				new Intent().putExtra("newID", 311)).setup().get();
		assertTrue(waitFor(() -> "加载失败..".equals(toast())));
		assertNull(shadowOf(shown(detail, WebView.class)).getLastLoadDataWithBaseURL());
	}

	/** Whether the shown tab shows its empty view. */
	static boolean noData(View v) {
		if (v.getId() == R.id.fram_nodataViewId) {
			// isShown also checks the ancestors, so an empty view inside a hidden tab does not
			// count.
			return v.isShown();
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (noData(((ViewGroup) v).getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	static String page(WebView w) {
		return w == null || shadowOf(w).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(w).getLastLoadDataWithBaseURL().data;
	}

	/** The first shown view of class c under the activity. */
	static <T extends View> T shown(android.app.Activity a, Class<T> c) {
		return shown(a.getWindow().getDecorView(), c);
	}

	static <T extends View> T shown(View v, Class<T> c) {
		// A view that is not shown ends the search of its whole subtree, so lists in hidden tabs
		// are never returned, even when they still hold rows.
		if (!v.isShown()) {
			return null;
		}
		if (c.isInstance(v)) {
			return c.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = shown(((ViewGroup) v).getChildAt(i), c);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** Row i of the list's own items (after its header views). */
	static View row(ListView list, int i) {
		// Builds a new view from the adapter rather than taking an on-screen child, so rows
		// outside the visible area can be checked too.
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}
}
