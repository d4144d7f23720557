/*
 * Checks two kinds of screen. A banner ad, once the signed-in user's home screen has loaded its
 * pages, opens an ad detail that shows the ad's title and hands the ad's HTML to a web view. The
 * two placeholder tab screens show their title with no visible back button, plus a coming-soon
 * notice.
 */
package com.belvirix.lst.activity;

import android.app.Activity;
import android.view.View;

import com.android.silin.HouseTestBase;
import com.android.silin.index.IndexActivity;
import com.android.silin.ui.view.BaseBanner;
import com.android.silin.ui.view.BaseWebView;
import com.android.silin.ui.view.TitleView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdDetailTest extends HouseTestBase {

	/** A banner ad of type 3 opens its page: the ad's title and its text. */
	@Test
	public void bannerAdOpensItsPage() {
		signIn("13800000001", "h-101");
		IndexActivity index = startIndex();
		BaseBanner banner = find(index.getWindow().getDecorView(), BaseBanner.class);
		// The banner is filled asynchronously, so the test waits until its adapter reports all
		// three ad pages.
		assertTrue(waitFor(() -> banner.viewPager.getAdapter() != null && banner.viewPager.getAdapter().getCount() == 3));
		settle(100);
		firstPage(banner).performClick();

		H_HomeAdcDetailActivity ad = started(index, H_HomeAdcDetailActivity.class);
		assertTrue(shows(ad, "春季社区活动"));
		BaseWebView web = find(ad.getWindow().getDecorView(), BaseWebView.class);
		// Robolectric's web view shadow records the last loadDataWithBaseURL call, so the ad's
		// HTML is compared exactly as it was handed over.
		assertEquals("<p>春季社区活动：周六上午在中心广场举行义诊。</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
	}

	/** The two placeholder tab pages: a title without a back button and the coming-soon notice. */
	@Test
	public void placeholderPages() {
		check(Robolectric.buildActivity(H_ZDMainActivity.class).setup().get(), "值得");
		check(Robolectric.buildActivity(H_ZSMainActivity.class).setup().get(), "助手");
	}

	private static void check(Activity a, String title) {
		TitleView t = find(a.getWindow().getDecorView(), TitleView.class);
		assertEquals(title, t.textView.getText().toString());
		// Either GONE or INVISIBLE passes.
		assertTrue(t.backLayout.getVisibility() != View.VISIBLE);
		assertTrue(shows(a, "即日上线，敬请期待！"));
	}

	/**
	 * A ViewPager can keep neighbouring pages as children laid out beside the current one, so
	 * child order does not tell which page is shown. After jumping to page 0 without animation,
	 * the page at left 0 is the one on screen.
	 */
	private static View firstPage(BaseBanner banner) {
		banner.viewPager.setCurrentItem(0, false);
		settle(100);
		for (int i = 0; i < banner.viewPager.getChildCount(); i++) {
			View v = banner.viewPager.getChildAt(i);
			if (v.getLeft() == 0) {
				return v;
			}
		}
		throw new AssertionError("no first page");
	}
}
