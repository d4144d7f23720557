/*
 * Robolectric tests for the community forum: the list (CommunityBuildActivity) and the new-post
 * screen (BuildFabiaoActivity), against the backend's forumPosts and forumUploads. verified signs
 * in and waits for the permissions, and forum builds the list for the current community and waits
 * for its first load. row forces a layout so rows can be read off screen. Likes and replies go
 * through the popup and dialogs of each row. scrollToEnd drives paging with a drag. Results
 * crossing screens, such as the 303 from a new post, are delivered by hand.
 */
package com.belvirix.lst.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.silin.Constant;
import com.android.silin.index.IndexActivity;
import com.belvirix.lst.adapter.ForumListViewAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.veldelor.single.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ForumTest extends LifeTestSupport {

	/** A verified resident of the house, with the permissions the app loads. */
	void verified(String mobile, String houseGuid) {
		signIn(mobile, houseGuid);
		// The call only starts the load, so the method blocks until the permissions are set before
		// any screen uses them.
		IndexActivity.loadPermissionNet(null);
		assertTrue(waitFor(() -> Constant.getPermissions() != null));
	}

	CommunityBuildActivity forum() {
		CommunityBuildActivity forum = Robolectric.buildActivity(CommunityBuildActivity.class,
				new Intent().putExtra("cid", Constant.getCid())).setup().get();
		// A non-null listItems marks that the first page has been received.
		assertTrue(waitFor(() -> adapter(forum).listItems != null));
		return forum;
	}

	static ForumListViewAdapter adapter(CommunityBuildActivity forum) {
		// The cast relies on the list wrapping its adapter in a HeaderViewListAdapter; an
		// unwrapped adapter would throw ClassCastException.
		return (ForumListViewAdapter) ((android.widget.HeaderViewListAdapter) list(forum).getAdapter()).getWrappedAdapter();
	}

	static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.committee_list);
	}

	/** Row i as the list has laid it out. */
	static View row(Activity a, int i) {
		ListView list = list(a);
		// A fixed 1080×4000 measure and layout makes the list create child views without a real
		// window. Subtracting the first visible position turns adapter position i into a child
		// index: with first visible 0, i = 1 gives child 1.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 4000);
		return list.getChildAt(i - list.getFirstVisiblePosition());
	}

	JsonObject post(String id) {
		return backend.find("forumPosts", "id", id);
	}

	/** 社区共建: posts with their pictures, likes and replies; like, reply to and delete a post. */
	@Test
	public void postsLikesRepliesAndDelete() {
		verified("13800000001", "h-101");
		CommunityBuildActivity forum = forum();
		assertEquals(2, adapter(forum).listItems.size());
		// The rows are read once up front, but after each change the rows are fetched again with
		// row, because the adapter rebuilds its views.
		View mine = row(forum, 0), theirs = row(forum, 1);
		assertTrue(holds(mine, "谁丢了一串钥匙") && holds(mine, "张业主") && holds(mine, "删除"));
		assertTrue(holds(theirs, "东门的海棠开了") && holds(theirs, "李家人") && !holds(theirs, "删除"));
		assertEquals(1, ((GridView) theirs.findViewById(R.id.gridView)).getAdapter().getCount());
		assertTrue(holds(theirs, "张业主:真漂亮！"));

		// Like my post; a second like of theirs is refused.
		mine.findViewById(R.id.huifu_btn).performClick();
		// The reply button opens a popup offering 赞 and 评论, and popup returns its content view to
		// click in.
		click(popup(), "赞");
		assertTrue(waitFor(() -> "点赞成功！".equals(toast())));
		// After the like, post 102's points array holds 2001 as its first entry.
		assertEquals(2001, post("102").getAsJsonArray("points").get(0).getAsInt());
		assertTrue(holds(row(forum, 0).findViewById(R.id.zan_names), "张业主"));
		row(forum, 1).findViewById(R.id.huifu_btn).performClick();
		click(popup(), "赞");
		assertTrue(waitFor(() -> "您已点过赞了！".equals(toast())));

		// Reply to theirs: an empty reply is refused.
		row(forum, 1).findViewById(R.id.huifu_btn).performClick();
		click(popup(), "评论");
		Dialog reply = ShadowDialog.getLatestDialog();
		// An empty reply is refused while the dialog stays up, so the same dialog then takes the
		// text and sends it.
		clickDialog("发送");
		assertEquals("请输入回复内容！", toast());
		((EditText) reply.findViewById(R.id.content)).setText("周末一起去");
		clickDialog("发送");
		assertTrue(waitFor(() -> !reply.isShowing()));
		// Index 1 because post 101 already had one reply, 张业主:真漂亮！, seen on the row earlier.
		JsonElement added = post("101").getAsJsonArray("replies").get(1);
		assertEquals("周末一起去", added.getAsJsonObject().get("reply_content").getAsString());
		assertTrue(holds(row(forum, 1), "周末一起去"));

		// Delete my post.
		click(row(forum, 0), "删除");
		// The row's 删除 opens a confirmation dialog, whose own 删除 performs the delete; the post
		// then disappears from both the list and the backend.
		clickDialog("删除");
		assertTrue(waitFor(() -> adapter(forum).listItems.size() == 1));
		assertNull(post("102"));
		assertTrue(holds(row(forum, 0), "东门的海棠开了"));
	}

	/** 发帖: an empty post is refused; a post with a camera photo goes up as multipart and shows at the top. */
	@Test
	public void newPostWithPhotoShowsAtTheTop() throws Exception {
		verified("13800000001", "h-101");
		CommunityBuildActivity forum = forum();
		click(forum, "发帖");
		Intent open = shadowOf(forum).peekNextStartedActivityForResult().intent;
		BuildFabiaoActivity post = started(forum, BuildFabiaoActivity.class);
		click(post, "发布");
		assertEquals("内容不能为空..", toast());

		GridView photos = (GridView) post.findViewById(R.id.wuye_capture_gv);
		// The grid starts with one item, and one accepted photo makes it two.
		photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照");
		Intent camera = shadowOf(post).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera writes its photo where it was asked to.
		File shot = new File(((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", shot);
		shadowOf(post).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(2, photos.getAdapter().getCount());

		((EditText) post.findViewById(R.id.tv_content)).setText("周六上午中心广场有义诊。");
		click(post, "发布");
		assertTrue(waitFor(post::isFinishing));
		assertEquals(303, shadowOf(post).getResultCode());
		JsonObject added = backend.table("forumPosts").get(backend.table("forumPosts").size() - 1).getAsJsonObject();
		assertEquals("周六上午中心广场有义诊。", added.get("content").getAsString());
		assertEquals(1, added.getAsJsonArray("thumb").size());
		assertTrue(backend.table("forumUploads").get(0).getAsJsonObject().get("data").getAsString().length() > 0);

		shadowOf(forum).receiveResult(open, 303, null);
		assertTrue(waitFor(() -> adapter(forum).listItems.size() == 3));
		assertTrue(holds(row(forum, 0), "周六上午中心广场有义诊。"));
		assertEquals(1, ((GridView) row(forum, 0).findViewById(R.id.gridView)).getAdapter().getCount());
	}

	/** Twenty posts a page: scrolling to the end loads the next pages, all of them; pulling down reloads the first. */
	@Test
	public void pagesThroughAllPostsAndRefreshes() {
		// 43 copies of post 102 get ids 201 to 243 and addtime values falling from 1714636799.
		// With the 2 existing posts that makes 45, so pages of 20 give 20, 40 and then 45, with
		// 东门的海棠开了 expected last at index 44.
		for (int i = 1; i <= 43; i++) {
			JsonObject p = post("102").deepCopy();
			p.addProperty("id", "" + (200 + i));
			p.addProperty("content", "二手书交换" + i);
			p.addProperty("addtime", "" + (1714636800 - i));
			backend.table("forumPosts").add(p);
		}
		verified("13800000001", "h-101");
		CommunityBuildActivity forum = forum();
		assertEquals(20, adapter(forum).listItems.size());
		scrollToEnd(list(forum));
		assertTrue(waitFor(() -> adapter(forum).listItems.size() == 40));
		scrollToEnd(list(forum));
		assertTrue("third page", waitFor(() -> adapter(forum).listItems.size() == 45));
		assertTrue(holds(adapter(forum).getView(44, null, list(forum)), "东门的海棠开了"));

		list(forum).setSelection(0);
		settle(200);
		NoticeTestSupport.pull(forum.findViewById(R.id.pullRefreshView));
		assertTrue(waitFor(() -> adapter(forum).listItems.size() == 20));
		scrollToEnd(list(forum));
		assertTrue("pages again after the refresh", waitFor(() -> adapter(forum).listItems.size() == 40));
	}

	/** 发帖: a camera that answers with an Intent without a Uri adds its photo too. */
	@Test
	public void cameraAnsweringWithoutUriAddsPhoto() throws Exception {
		verified("13800000001", "h-101");
		CommunityBuildActivity forum = forum();
		click(forum, "发帖");
		BuildFabiaoActivity post = started(forum, BuildFabiaoActivity.class);
		GridView photos = (GridView) post.findViewById(R.id.wuye_capture_gv);
		photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照");
		Intent camera = shadowOf(post).getNextStartedActivity();
		File shot = new File(((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", shot);
		// An answer Intent carrying no data Uri; the photo must still come from the EXTRA_OUTPUT
		// file.
		shadowOf(post).receiveResult(camera, Activity.RESULT_OK, new Intent());
		assertEquals(2, photos.getAdapter().getCount());
	}

	/** Without verification one can read the posts but neither like, reply nor post. */
	@Test
	public void unverifiedReadsOnly() {
		// A signed-in user in c-sunny with no house, whose permissions are loaded as for everyone
		// else.
		signIn("13800000003", null);
		chooseCommunity("c-sunny");
		IndexActivity.loadPermissionNet(null);
		assertTrue(waitFor(() -> Constant.getPermissions() != null));
		CommunityBuildActivity forum = forum();
		assertEquals(2, adapter(forum).listItems.size());
		// Each gated action answers with the same toast and starts R_Verify1Activity instead of
		// acting.
		row(forum, 0).findViewById(R.id.huifu_btn).performClick();
		assertEquals("您还没有认证您的身份！", toast());
		assertEquals(R_Verify1Activity.class.getName(), shadowOf(forum).getNextStartedActivity().getComponent().getClassName());
		click(forum, "发帖");
		assertEquals("您还没有认证您的身份！", toast());
		assertEquals(R_Verify1Activity.class.getName(), shadowOf(forum).getNextStartedActivity().getComponent().getClassName());
	}

	/** The user drags the list to its end and lifts the finger there (the list pages when its scrolling stops). */
	static void scrollToEnd(ListView list) {
		// After jumping to the end, the finger moves up 100 px, rests for 400 ms at the same
		// point, then lifts, so the list is at its end when the gesture finishes.
		NoticeTestSupport.scrollToEnd(list);
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f, y = list.getHeight() * 0.8f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y - 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, y - 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, y - 100, 0));
	}

	static View popup() {
		// The content view of the application's latest popup; with no popup shown, p is null and
		// the call throws.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return p.getContentView();
	}
}
