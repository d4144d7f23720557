/*
 * Tests of the house list RoleActivity. Picking a house there switches the global community and
 * house in Constant and redraws the home and My tabs. Adding a house in another community leads to
 * verification but leaves the current community unchanged.
 */
package com.android.silin.java_new;

import android.widget.ListView;

import com.android.silin.Constant;
import com.android.silin.HouseTestBase;
import com.android.silin.index.IndexActivity;
import com.android.silin.index.MyMainUI;
import com.belvirix.lst.activity.R_Verify1Activity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RoleActivityTest extends HouseTestBase {

	/** My tab, 我的房间: the owner's houses in both communities; picking 翠湖苑's switches home and My tabs. */
	@Test
	public void myRoomsSwitchesHouse() {
		signIn("13800000001", "h-101");
		IndexActivity index = startIndex();
		assertTrue(waitFor(() -> shows(index, "物业账单")));
		tap(index, "我的");
		tap(MyMainUI.instance, "我的房间");
		RoleActivity rooms = started(index, RoleActivity.class);
		assertTrue(waitFor(() -> shows(rooms, "湖景楼808  （业主）")));
		assertTrue(shows(rooms, "东区1号楼1单元101  （业主）"));

		ListView list = rooms.baseListView.committee_list;
		// The adapter's row order is not fixed, so the lake house's row is found: 0 if the first
		// row is h-lake-1, otherwise 1.
		int lake = rooms.adapter.list.get(0).houseGuid.equals("h-lake-1") ? 0 : 1;
		list.performItemClick(list.getAdapter().getView(lake, null, list), lake, lake);
		// The list finishes after the switch; only then are the toast and Constant checked.
		assertTrue(waitFor(rooms::isFinishing));
		assertTrue(toasted("欢迎回来：湖景楼808"));
		assertEquals("c-lake", Constant.getCommunity_guid());
		assertEquals("h-lake-1", Constant.getHouseGuid());
		settle(300);
		assertTrue("home tab", shows(index, "翠湖苑") && shows(index, "供暖费"));
		// 手机充值 belongs to c-sunny's grid, so its absence shows the grid was rebuilt for c-lake.
		assertFalse(shows(index, "手机充值"));
		tap(index, "我的");
		assertTrue("My tab", shows(MyMainUI.instance, "翠湖苑") && shows(MyMainUI.instance, "湖景楼808"));
	}

	/** 我的房间 -> 新增 -> 翠湖苑 (no areas) while 阳光花园 (areas) is current: the rooms of 翠湖苑's buildings. */
	@Test
	public void addRoomInAnotherCommunity() {
		signIn("13800000001", "h-101");
		IndexActivity index = startIndex();
		// Opened directly instead of through the My tab.
		RoleActivity.start(index, 0, null);
		RoleActivity rooms = started(index, RoleActivity.class);
		tap(rooms, "新增");
		CommunityActivity choose = started(rooms, CommunityActivity.class);
		assertTrue(waitFor(() -> choose.adapter.list.size() >= 3));
		CommunityChooseTest.pick(choose, "翠湖苑");
		R_Verify1Activity verify = started(choose, R_Verify1Activity.class);
		assertTrue("building row", waitFor(() -> shows(verify, "楼号：")));
		assertFalse(shows(verify, "区域："));
		// Choosing 翠湖苑 for the new house does not change the current community.
		assertEquals("c-sunny", Constant.getCommunity_guid());
	}
}
