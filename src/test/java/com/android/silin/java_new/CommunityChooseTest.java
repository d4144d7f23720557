/*
 * Tests the community chooser against the backend replacement: opening it from the home title or
 * directly, what follows a pick given how many houses the signed-in user has in that community,
 * paging of the list, and the name search. Each test seeds or changes backend tables first. It
 * builds every later screen from the intent the previous screen started, through started or
 * startedTurned. It then waits on the main looper for list sizes or shown text, because requests
 * answer on background threads.
 */
package com.android.silin.java_new;

import android.widget.ListView;

import com.android.silin.Constant;
import com.android.silin.HouseTestBase;
import com.android.silin.index.HomeMainUI;
import com.android.silin.index.IndexActivity;
import com.android.silin.ui.view.SearchTitle;
import com.android.silin.ui.view.TitleView;
import com.belvirix.lst.activity.R_Verify1Activity;
import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CommunityChooseTest extends HouseTestBase {

	/** From the home title, a signed-in owner picks 翠湖苑, where he has one house: it becomes current. */
	@Test
	public void pickFromHomeTitleLoadsTheOneHouse() {
		// Passing h-101 makes signIn also set that house's community and role, so the home title
		// has a current community to open the chooser from.
		signIn("13800000001", "h-101");
		IndexActivity index = startIndex();
		TitleView title = find(HomeMainUI.instance, TitleView.class);
		title.textView.performClick();
		CommunityActivity choose = started(index, CommunityActivity.class);
		// Communities arrive by request, so the test waits for at least three rows; picking before
		// then would throw "no row".
		assertTrue(waitFor(() -> choose.adapter.list.size() >= 3));

		pick(choose, "翠湖苑");
		assertTrue(waitFor(choose::isFinishing));
		assertEquals("h-lake-1", Constant.getHouseGuid());
		assertTrue(toasted("欢迎回来！"));
		// Lets the launcher redraw for the new community before its text and tabs are checked.
		settle(300);
		assertTrue(shows(index, "翠湖苑"));
		assertTrue("the heating service of 翠湖苑", shows(index, "供暖费"));
		assertFalse("翠湖苑 has no mall", shows(index, "值得买"));
	}

	/** After a pick: no house there opens the house verification, several open the room list. */
	@Test
	public void pickWithoutOrWithSeveralHouses() {
		// With no houseGuid, signIn chooses no community or role; chooseCommunity then makes 翠湖苑
		// current, so picking 阳光花园 is a change.
		signIn("13800000003", null);
		chooseCommunity("c-lake");
		IndexActivity index = startIndex();
		CommunityActivity.start(index, 0);
		CommunityActivity choose = started(index, CommunityActivity.class);
		assertTrue(waitFor(() -> choose.adapter.list.size() >= 3));
		pick(choose, "阳光花园");
		assertTrue(waitFor(choose::isFinishing));
		// The verification screen comes from the chooser's intents, not the launcher's, so it is
		// read from choose.
		R_Verify1Activity verify = started(choose, R_Verify1Activity.class);
		assertTrue(shows(verify, "注册（3/4）"));
		assertEquals("c-sunny", Constant.getCommunity_guid());

		// The owner also holds h-102 of 阳光花园 now.
		JsonObject second = backend.find("roles", "houseGuid", "h-101").deepCopy();
		second.addProperty("houseGuid", "h-102");
		second.addProperty("houseDesc", "东区1号楼1单元102");
		backend.table("roles").add(second);
		// Makes the current house h-lake-1, outside 阳光花园, so the last assertion shows the room
		// list chose no house on its own.
		signIn("13800000001", "h-lake-1");
		CommunityActivity.start(index, 0);
		CommunityActivity again = started(index, CommunityActivity.class);
		assertTrue(waitFor(() -> again.adapter.list.size() >= 3));
		pick(again, "阳光花园");
		assertTrue(waitFor(again::isFinishing));
		RoleActivity rooms = startedTurned(again, RoleActivity.class);
		assertTrue(waitFor(() -> shows(rooms, "东区1号楼1单元101  （业主）") && shows(rooms, "东区1号楼1单元102  （业主）")));
		assertFalse("turned, still 阳光花园's rooms only", shows(rooms, "湖景楼808  （业主）"));
		assertEquals("no house chosen yet", "h-lake-1", Constant.getHouseGuid());
	}

	/** The list pages as it is scrolled: communities beyond the first page come when its end shows. */
	@Test
	public void listPagesOnScroll() {
		for (int i = 1; i <= 12; i++) {
			JsonObject c = backend.find("communities", "community_guid", "c-pine").deepCopy();
			c.addProperty("community_guid", "c-far-" + i);
			c.addProperty("name", "远郊小区" + i);
			// i / 100.0 divides as a double, so i = 12 gives 40.62; i / 100 would be 0 for every
			// copy and give them all one latitude.
			c.addProperty("latitude", 40.5 + i / 100.0);
			backend.table("communities").add(c);
		}
		CommunityActivity choose = buildChooser();
		assertTrue(waitFor(() -> choose.adapter.list.size() == 10));
		assertEquals("nearest first", "阳光花园", choose.adapter.list.get(0).name);
		ListView list = choose.baseListView.committee_list;
		// Asking the adapter for the view at position 9, the last row of the first page of ten, is
		// how the test brings the list's end into view.
		list.getAdapter().getView(9, null, list);
		// 15 rows are the three seeded communities plus the twelve added, so the second page holds
		// the last five and isEnd follows.
		assertTrue(waitFor(() -> choose.adapter.list.size() == 15));
		assertEquals("远郊小区12", choose.adapter.list.get(14).name);
		assertTrue(choose.baseListView.isEnd);
	}

	/** Search by name: the typed name filters the list; a name that no community has finds none. */
	@Test
	public void searchByName() {
		CommunityActivity choose = buildChooser();
		tap(choose, "搜索小区  ");
		CommunitySearchActivity search = started(choose, CommunitySearchActivity.class);
		SearchTitle title = find(search.getWindow().getDecorView(), SearchTitle.class);
		title.editText.setText("翠湖");
		tap(search, "搜索");
		assertTrue(waitFor(() -> search.adapter.list.size() == 1 && shows(search, "翠湖苑")));
		assertFalse(shows(search, "阳光花园"));

		title.editText.setText("不存在");
		tap(search, "搜索");
		assertTrue(waitFor(() -> shows(search, "未找到社区信息！")));
	}

	/**
	 * started asserts that the launcher itself started the chooser, with nobody signed in and no
	 * community chosen.
	 */
	private CommunityActivity buildChooser() {
		IndexActivity index = startIndex();
		return started(index, CommunityActivity.class);
	}

	/** Taps the community's row. */
	static void pick(CommunityActivity a, String name) {
		ListView list = a.baseListView.committee_list;
		for (int i = 0; i < a.adapter.list.size(); i++) {
			if (name.equals(a.adapter.list.get(i).name)) {
				// The row's view is built through the adapter rather than taken from getChildAt,
				// so a row not yet laid out can be clicked too; position and id are both i.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		}
		// Fails the test with the missing community's name instead of returning quietly.
		throw new AssertionError("no row " + name);
	}
}
