/*
 * Exercises the message center and its detail screens against the test backend. It covers the
 * unread and read tabs, marking a message read on opening, paging by ten, opening from a push, a
 * deleted message, an unknown message and the older detail screen. Read state is checked on the
 * server through each notice's readBy array. readBy returns that array as JSON text, and list
 * finds the center's list view.
 */
package com.belvirix.lst.activity;

import android.content.Intent;
import android.widget.ListView;

import com.android.silin.index.IndexActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;

public class SystemInfoTest extends NoticeTestSupport {

	/**
	 * 消息中心 on the My tab: unread and read lists; a message opens with its text, a page message with
	 * its page, and each one read moves to the read list.
	 */
	@Test
	public void readMessagesFromMyTab() {
		IndexActivity index = home("13800000001", "h-101");
		click(index, "我的");
		click(index, "消息中心");
		H_SystemInfoActivity center = started(index, H_SystemInfoActivity.class);
		// At the start 301 and 302 are unread and 303 is already read, so only the first two are
		// shown here.
		assertTrue(waitFor(() -> shows(center, "欢迎使用社区服务") && shows(center, "使用指南")));
		assertTrue(!shows(center, "系统维护公告"));
		click(center, "已读");
		assertTrue(waitFor(() -> shows(center, "系统维护公告")));
		assertTrue(!shows(center, "使用指南"));

		click(center, "未读");
		clickRow(list(center), "欢迎使用社区服务");
		H_SystemInfoDetailActivity detail = started(center, H_SystemInfoDetailActivity.class);
		// Opening a message marks it read on the server and makes the center reload, so the unread
		// list drops it.
		assertTrue(waitFor(() -> web(detail).contains("认证房屋后即可缴费")));
		assertTrue("marked read", waitFor(() -> readBy("301").contains("u-owner")));
		assertTrue("unread list reloaded", waitFor(() -> !shows(center, "欢迎使用社区服务")));

		clickRow(list(center), "使用指南");
		H_SystemInfoDetailActivity page = started(center, H_SystemInfoDetailActivity.class);
		// A page message loads its server page by notice id in the web view, instead of its text.
		assertTrue(web(page).endsWith("/community/page/sysnotice/302"));
		assertTrue(waitFor(() -> readBy("302").contains("u-owner")));
		// With both read the unread list shows its empty text, and the read list then holds all
		// three.
		assertTrue(waitFor(() -> shows(center, "暂无未读系统消息")));
		click(center, "已读");
		assertTrue(waitFor(() -> shows(center, "欢迎使用社区服务") && shows(center, "使用指南") && shows(center, "系统维护公告")));
	}

	/** Ten messages a page: scrolling to the end loads the next ones. */
	@Test
	public void pagesUnreadMessages() {
		// Twelve unread notices are added beside the seeded unread 301 and 302, which makes
		// fourteen unread.
		for (int i = 1; i <= 12; i++) {
			JsonObject n = new JsonObject();
			n.addProperty("notice_id", String.valueOf(400 + i));
			n.addProperty("community_guid", "c-sunny");
			n.addProperty("title", "活动消息" + i);
			n.addProperty("summary", "活动" + i);
			n.addProperty("content", "活动" + i);
			n.addProperty("publish_date", "2024-06-01 10:00");
			n.addProperty("type", 1);
			n.addProperty("url", "");
			n.add("readBy", new JsonArray());
			backend.table("sysNotices").add(n);
		}
		signIn("13800000001", "h-101");
		H_SystemInfoActivity center = Robolectric.buildActivity(H_SystemInfoActivity.class).setup().get();
		ListView rows = list(center);
		assertTrue(waitFor(() -> shows(center, "活动消息12")));
		// Scrolling past the first ten rows loads the rest: the count of 15 is the fourteen
		// notices plus one further adapter row.
		scrollToEnd(rows);
		assertTrue(waitFor(() -> rows.getAdapter().getCount() == 14 + 1));
		scrollToEnd(rows);
		// A second scroll at the end finds nothing more and shows the end text, with the seeded
		// 301 among the loaded rows.
		assertTrue(waitFor(() -> shows(center, "欢迎使用社区服务") && shows(center, "加载已完成")));
	}

	/**
	 * A push with msgType 3 opens the message and marks it read; a message deleted on the server says
	 * so and closes.
	 */
	@Test
	public void pushOpensMessageAndDeletedOneSaysSo() {
		// isReaded is static, so it is reset before the push opens a detail.
		H_SystemInfoDetailActivity.isReaded = false;
		// The index screen is started with the push extras, msgType 3 and id 302, and must pass
		// them on to a detail screen.
		IndexActivity index = home("13800000001", "h-101", new Intent().putExtra("msgType", 3).putExtra("id", "302"));
		H_SystemInfoDetailActivity detail = started(index, H_SystemInfoDetailActivity.class);
		assertTrue(waitFor(() -> web(detail).endsWith("/community/page/sysnotice/302")));
		assertTrue(waitFor(() -> readBy("302").contains("u-owner")));

		H_SystemInfoActivity center = Robolectric.buildActivity(H_SystemInfoActivity.class).setup().get();
		assertTrue(waitFor(() -> shows(center, "欢迎使用社区服务")));
		assertTrue(!shows(center, "使用指南"));
		// 301 is removed on the server after the center has listed it, so the tap opens a message
		// the server no longer has.
		backend.table("sysNotices").remove(backend.find("sysNotices", "notice_id", "301"));
		clickRow(list(center), "欢迎使用社区服务");
		H_SystemInfoDetailActivity gone = started(center, H_SystemInfoDetailActivity.class);
		assertTrue(waitFor(() -> toast().equals("该消息已删除")));
		assertTrue(gone.isFinishing());
		// With 301 gone and 302 read, the reloaded unread list is empty.
		assertTrue("lists reloaded", waitFor(() -> shows(center, "暂无未读系统消息")));
	}

	/** The older detail screen, started by intent with a message id; an unknown id fails. */
	@Test
	public void olderDetailScreen() {
		signIn("13800000001", "h-101");
		SystemInformDetailsActivity detail = Robolectric.buildActivity(SystemInformDetailsActivity.class,
				new Intent().putExtra("id", "303")).setup().get();
		assertTrue(waitFor(() -> shows(detail, "系统维护公告")));
		assertTrue(shows(detail, "2024-05-04 18:00"));
		assertTrue(web(detail).contains("期间暂停服务"));

		// An id the server does not have ends in the failure toast.
		Robolectric.buildActivity(SystemInformDetailsActivity.class, new Intent().putExtra("id", "399")).setup();
		assertTrue(waitFor(() -> toast().equals("数据获取失败！")));
	}

	static ListView list(H_SystemInfoActivity center) {
		return find(center.getWindow().getDecorView(), ListView.class);
	}

	/**
	 * Returns the readBy array as JSON text, so contains only tests for the user guid as a
	 * substring.
	 */
	String readBy(String id) {
		return backend.find("sysNotices", "notice_id", id).get("readBy").toString();
	}
}
