/*
 * Robolectric tests of the property notice list and detail screens, run against the test backend's
 * notices table. They check the list, opening a detail and the read colour on return, paging by
 * twenty with a refresh that reloads only the first page, and opening a notice from push extras.
 * addNotice seeds extra notices for community c-sunny, and title finds a drawn row's title view.
 */
package com.belvirix.lst.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.android.silin.index.IndexActivity;
import com.google.gson.JsonObject;
import com.lanrilor.custom.view.PullRefreshView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cc.hj.android.labrary.ui.UIUtil;

import com.veldelor.single.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PropertyNotificationTest extends NoticeTestSupport {

	/** 物业通告 on the home tab lists the community's notices; a notice opens its detail and reads light after. */
	@Test
	public void listOpensDetailAndMarksRead() {
		IndexActivity index = home("13800000001", "h-101");
		click(index, "物业通告");
		// Kept as a controller so that comeBack can return to the list after the detail.
		ActivityController<PropertyNotificationActivity> c = open(index, PropertyNotificationActivity.class);
		PropertyNotificationActivity list = c.get();
		assertTrue(waitFor(() -> shows(list, "1号楼停水通知") && shows(list, "端午节放假安排")));
		assertTrue(shows(list, "阳光花园物业服务中心"));
		assertTrue(!shows(list, "供暖试水通知"));

		ListView rows = (ListView) list.findViewById(R.id.committee_list);
		clickRow(rows, "1号楼停水通知");
		PropertyNotificationDetailsActivity detail = started(list, PropertyNotificationDetailsActivity.class);
		assertTrue(waitFor(() -> shows(detail, "1号楼停水通知")));
		assertTrue(web(detail).contains("请各位业主提前储水"));
		assertTrue(shows(detail, "来源：阳光花园物业服务中心"));

		// Back on the list the read notice is drawn light, the others deep.
		comeBack(c);
		// The opened notice's title turns text_light, while an unopened one stays text_deep.
		assertEquals(UIUtil.getColor(R.color.text_light), title(rows, "1号楼停水通知").getCurrentTextColor());
		assertEquals(UIUtil.getColor(R.color.text_deep), title(rows, "电梯年检安排").getCurrentTextColor());
	}

	/** Twenty notices a page: scrolling to the end loads the next; pulling down reloads the first. */
	@Test
	public void pagesAndRefreshes() {
		// Adds 22 notices with ids 61 to 622 and published times falling by one each, so 小区公告1 is
		// the newest and 小区公告22 the oldest.
		for (int i = 1; i <= 22; i++) {
			addNotice("6" + i, "小区公告" + i, 1700000000 - i);
		}
		IndexActivity index = home("13800000001", "h-101");
		click(index, "物业通告");
		PropertyNotificationActivity list = started(index, PropertyNotificationActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.committee_list);
		// The first page gives twenty notices plus one extra adapter item.
		assertTrue(waitFor(() -> rows.getAdapter().getCount() == 20 + 1));
		scrollToEnd(rows);
		// The second page brings the count to 25 notices plus the extra item.
		assertTrue("next page", waitFor(() -> rows.getAdapter().getCount() == 25 + 1));
		scrollToEnd(rows);
		assertTrue(waitFor(() -> shows(list, "小区公告22")));

		rows.setSelection(0);
		settle(200);
		// A published time above every other one puts this notice at the top after the refresh.
		addNotice("690", "今晚停电检修", 1800000000);
		pull((PullRefreshView) list.findViewById(R.id.pullRefreshView));
		assertTrue(waitFor(() -> shows(rows.getChildAt(0), "今晚停电检修")));
		// The refresh replaces the loaded pages with the first page rather than appending to them.
		assertEquals("first page only", 20 + 1, rows.getAdapter().getCount());
	}

	/** A push with msgType 1 opens the notice; an id the server doesn't know says the load failed. */
	@Test
	public void pushOpensNotice() {
		// The push extras msgType 1 and id 503 go to IndexActivity, which must open the detail of
		// notice 503.
		IndexActivity index = home("13800000001", "h-101",
				new Intent().putExtra("msgType", 1).putExtra("id", "503"));
		PropertyNotificationDetailsActivity detail = started(index, PropertyNotificationDetailsActivity.class);
		assertTrue(waitFor(() -> shows(detail, "端午节放假安排")));
		// No content and no source in this notice.
		assertTrue(web(detail).contains("暂无介绍..."));

		// An id that the backend does not hold ends in the load-failure toast.
		Robolectric.buildActivity(PropertyNotificationDetailsActivity.class, new Intent().putExtra("id", "999")).setup();
		assertTrue(waitFor(() -> toast().equals("获取通过信息失败！")));
	}

	void addNotice(String id, String title, long published) {
		JsonObject n = new JsonObject();
		n.addProperty("id", id);
		n.addProperty("community_guid", "c-sunny");
		n.addProperty("title", title);
		n.addProperty("summary", title);
		n.addProperty("content", "<p>" + title + "</p>");
		n.addProperty("published", String.valueOf(published));
		n.addProperty("source", "阳光花园物业服务中心");
		backend.table("notices").add(n);
	}

	static TextView title(ListView rows, String text) {
		return (TextView) findText(rows, text);
	}
}
