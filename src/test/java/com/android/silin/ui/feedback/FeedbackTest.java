package com.android.silin.ui.feedback;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.android.silin.Constant;
import com.android.silin.HouseTestBase;
import com.android.silin.index.IndexActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Base64;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedbackTest extends HouseTestBase {

	/**
	 * These static fields outlive a test in the same JVM; reset them so no screen or id from an
	 * earlier test is picked up.
	 */
	@Before
	public void clearFeedbackScreens() {
		H_FeedbackMainActivity.instance = null;
		H_FeedbackActivity.activeInstance = null;
		H_FeedbackActivity.feedback_id = null;
		H_FeedbackActivity.hasButtons = false;
		H_FeedBackUpActivity.isFirst = false;
		H_FeedBackUpActivity.feedback_id = null;
	}

	/** 建议与反馈 on the home tab, for the family member of h-101 (two threads seeded). */
	H_FeedbackMainActivity openMain() {
		signIn("13800000002", "h-101");
		IndexActivity index = startIndex();
		// The 建议与反馈 entry follows the feedback permission (type 2), so tapping before the
		// permissions arrive would find nothing.
		assertTrue(waitFor(() -> Constant.getPermissions() != null && Constant.getPermissions().getType("feedback") == 2));
		settle(200);
		tap(index, "建议与反馈");
		return started(index, H_FeedbackMainActivity.class);
	}

	/** The open thread 502 of the open list, as its row opens it. */
	H_FeedbackActivity openThread(H_FeedbackMainActivity main) {
		assertTrue(waitFor(() -> shows(main, "东门路灯不亮")));
		clickRow(list(main, 0), "东门路灯不亮");
		return started(main, H_FeedbackActivity.class);
	}

	/**
	 * The open list newest first with a mark on threads with unseen replies, ten a page (the next page
	 * from the last id), and the closed list.
	 */
	@Test
	public void openAndClosedLists() {
		// Ids 701 to 711 join the seeded open thread 502, twelve open threads in all, so a page of
		// ten leaves two for the second page.
		for (int i = 1; i <= 11; i++) {
			thread("" + (700 + i), "建议" + i);
		}
		H_FeedbackMainActivity main = openMain();
		ListView open = list(main, 0);
		assertTrue(waitFor(() -> shows(main, "建议11") && shows(main, "2024-06-01 09:00")));
		// New threads carry unreply_count 0, so they get no mark.
		assertFalse(mark(open, "建议11"));
		assertEquals(10, main.adaperMap.get(0).list.size());

		// The end of the first page asks for the threads before 702: the last one is the seeded thread.
		scrollToEnd(open);
		assertTrue(waitFor(() -> shows(main, "东门路灯不亮")));
		assertTrue(mark(open, "东门路灯不亮"));
		// Ten from the first page plus 701 and 502 from the second.
		assertEquals(12, main.adaperMap.get(0).list.size());
		// The closed thread never appears in the open list.
		assertFalse(shows(main, "雨棚"));

		tap(main, "已关闭");
		assertTrue(waitFor(() -> shows(main, "建议在快递点旁加装雨棚")));
		assertFalse(shows(main, "东门路灯不亮") || shows(main, "建议11"));
		// Only the seeded closed thread is in the closed list.
		assertEquals(1, main.adaperMap.get(1).list.size());
	}

	/** A thread shows both sides' messages with their photos; seeing it clears its mark. */
	@Test
	public void conversation() {
		H_FeedbackMainActivity main = openMain();
		assertTrue(waitFor(() -> shows(main, "东门路灯不亮")));
		assertTrue(mark(list(main, 0), "东门路灯不亮"));
		H_FeedbackActivity thread = openThread(main);
		assertTrue(waitFor(() -> shows(thread, "已安排电工，明天上午修好")));
		assertTrue(shows(thread, "东门路灯不亮，晚上很黑") && shows(thread, "我") && shows(thread, "物"));
		assertTrue(shows(thread, "继续留言") && shows(thread, "关闭对话"));

		// The property's photo opens in the viewer.
		FeedbackItem reply = row(list(thread), "已安排电工");
		reply.firstImage.performClick();
		Intent view = shadowOf(thread).getNextStartedActivity();
		assertEquals(A_PicHuaDongActivity.class.getName(), view.getComponent().getClassName());
		// The viewer gets just the one photo of the tapped reply.
		assertEquals(Arrays.asList("http://127.0.0.1:" + Backend.PORT + "/img/fb-work.png"), view.getStringArrayListExtra("picList"));

		// Opening the thread resets the server's unread count; the main list then drops the mark
		// without being reopened.
		assertEquals(0, backend.find("feedbacks", "feedback_id", "502").get("unreply_count").getAsInt());
		assertTrue(waitFor(() -> !mark(list(main, 0), "东门路灯不亮")));
	}

	/** 关闭对话, confirmed: the thread moves to the closed list. */
	@Test
	public void closeMovesToClosedList() {
		H_FeedbackMainActivity main = openMain();
		H_FeedbackActivity thread = openThread(main);
		assertTrue(waitFor(() -> shows(thread, "关闭对话")));
		tap(thread, "关闭对话");
		// The confirm dialog's 关闭, not the screen's own button.
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "关闭");
		assertTrue(waitFor(thread::isFinishing));
		assertTrue(toasted("关闭对话成功！"));
		// Status 2 is closed; the thread() helper seeds open threads with 1.
		assertEquals(2, backend.find("feedbacks", "feedback_id", "502").get("status").getAsInt());
		// 502 was the only open thread, so the open list empties.
		assertTrue(waitFor(() -> main.adaperMap.get(0).list.isEmpty()));

		tap(main, "已关闭");
		assertTrue(waitFor(() -> shows(main, "东门路灯不亮") && shows(main, "建议在快递点旁加装雨棚")));
	}

	/**
	 * 提交: text is asked for; a photo from the gallery and one from the camera are uploaded, one is
	 * deleted again; the new thread holds the other and shows first in the open list.
	 */
	@Test
	public void newFeedbackWithPhotos() throws Exception {
		H_FeedbackMainActivity main = openMain();
		assertTrue(waitFor(() -> shows(main, "东门路灯不亮")));
		tap(main, "提交");
		H_FeedBackUpActivity up = started(main, H_FeedBackUpActivity.class);
		// Empty text is refused before anything is sent.
		tap(up, "提交");
		assertTrue(toasted("请输入您的建议与反馈"));

		// A picture from the gallery.
		File picture = new File(com.android.silin.App.get().getExternalFilesDir(null), "slide.jpg");
		write(picture, 64, 48);
		// The provider below is created under authority "media", so this Uri reaches it and
		// resolves to the file just written.
		Uri uri = Uri.parse("content://media/external/images/media/7");
		// Static, since Robolectric creates the provider itself and the test cannot hand it the
		// path.
		Gallery.path = picture.getAbsolutePath();
		Robolectric.buildContentProvider(Gallery.class).create("media");
		addCell(up).performClick();
		dialogButton(com.veldelor.single.R.id.pic_btn_xc);
		ShadowActivity.IntentForResult pick = shadowOf(up).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(up).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
		// loaded_ids gains an entry only once an upload has finished.
		assertTrue(waitFor(() -> up.task.loaded_ids.size() == 1));

		// One from the camera, into the file it was given.
		addCell(up).performClick();
		dialogButton(com.veldelor.single.R.id.pic_btn_pz);
		ShadowActivity.IntentForResult shot = shadowOf(up).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		// Plays the camera: it writes its picture to the file named in EXTRA_OUTPUT before
		// answering.
		write(new File(((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 80, 60);
		// With no result data the screen has to take the photo from the file it named.
		shadowOf(up).receiveResult(shot.intent, Activity.RESULT_OK, null);
		assertTrue(waitFor(() -> up.task.loaded_ids.size() == 2));
		assertEquals(2, backend.table("feedbackImages").size());
		// The distinct sizes show each upload came from its own file, in the order the photos were
		// added.
		assertEquals("the pictures taken", "64x48 80x60", size(0) + " " + size(1));

		// The gallery picture is deleted again.
		String first = up.ui.adapter.filepaths.get(0), firstId = up.task.loaded_ids.get(first);
		// Lets the grid lay out its cells before one is clicked.
		settle(100);
		up.ui.gridView.getChildAt(0).findViewById(com.veldelor.single.R.id.del).performClick();
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
		// The delete has to reach the server, not just the grid.
		assertTrue(waitFor(() -> backend.find("feedbackImages", "image_id", firstId) == null));
		assertEquals(1, up.task.loaded_ids.size());

		up.ui.editText.setText("儿童乐园的滑梯松动了\n请尽快检修");
		tap(up, "提交");
		assertTrue(waitFor(up::isFinishing));
		assertTrue(toasted("提交成功！"));
		JsonObject f = backend.find("feedbacks", "content", "儿童乐园的滑梯松动了\n请尽快检修");
		assertEquals("u-family", f.get("user_guid").getAsString());
		JsonObject message = f.getAsJsonArray("replys").get(0).getAsJsonObject();
		// Only the camera photo is left after the delete.
		assertEquals(1, message.getAsJsonArray("images").size());
		assertTrue(waitFor(() -> shows(main, "儿童乐园的滑梯松动了")));
		// The new thread heads the open list.
		assertEquals("儿童乐园的滑梯松动了\n请尽快检修", ((TO_Feedback) main.adaperMap.get(0).list.get(0)).content);
	}

	/** 继续留言 with a photo from a camera that answers with an empty Intent: the reply shows at the end of the thread. */
	@Test
	public void reply() throws Exception {
		H_FeedbackMainActivity main = openMain();
		H_FeedbackActivity thread = openThread(main);
		assertTrue(waitFor(() -> shows(thread, "继续留言")));
		tap(thread, "继续留言");
		H_FeedBackUpActivity up = started(thread, H_FeedBackUpActivity.class);
		// A camera that answers with an Intent without a Uri; the photo it left is uploaded.
		addCell(up).performClick();
		dialogButton(com.veldelor.single.R.id.pic_btn_pz);
		ShadowActivity.IntentForResult shot = shadowOf(up).getNextStartedActivityForResult();
		write(new File(((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 80, 60);
		// An Intent without a Uri must still lead to the EXTRA_OUTPUT file, as a null one does.
		shadowOf(up).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
		assertTrue(waitFor(() -> up.task.loaded_ids.size() == 1));
		up.ui.editText.setText("好的，谢谢");
		tap(up, "提交");
		assertTrue(waitFor(up::isFinishing));
		assertTrue(waitFor(() -> shows(thread, "好的，谢谢")));
		// The seeded thread holds two messages, so the new reply is the third, at index 2.
		assertEquals(3, backend.find("feedbacks", "feedback_id", "502").getAsJsonArray("replys").size());
		assertEquals(1, backend.find("feedbacks", "feedback_id", "502").getAsJsonArray("replys").get(2).getAsJsonObject().getAsJsonArray("images").size());
		// A reply leaves the thread screen open.
		assertFalse(thread.isFinishing());
	}

	/**
	 * The server's word wins: a thread closed meanwhile switches the list to 已关闭; a reply to one closed
	 * while it is written is refused; a thread that is gone is left with the server's message.
	 */
	@Test
	public void closedOrGoneThreads() {
		thread("503", "车位划线看不清");
		thread("504", "垃圾桶太少");
		H_FeedbackMainActivity main = openMain();
		assertTrue(waitFor(() -> shows(main, "东门路灯不亮") && shows(main, "车位划线看不清") && shows(main, "垃圾桶太少")));
		// Closed on the server after the list was loaded, so the app still lists it as open.
		backend.find("feedbacks", "feedback_id", "502").addProperty("status", 2);
		H_FeedbackActivity closed = openThread(main);
		assertTrue(waitFor(() -> shows(closed, "已安排电工")));
		// Opening the thread learns the status: the main screen switches to the closed tab, hiding
		// the open list.
		assertTrue(waitFor(() -> !list(main, 0).isShown() && shows(main, "东门路灯不亮") && shows(main, "建议在快递点旁加装雨棚")));
		assertFalse(shows(closed, "继续留言"));

		tap(main, "进行中");
		assertTrue(waitFor(() -> shows(main, "车位划线看不清") && !shows(main, "东门路灯不亮")));
		clickRow(list(main, 0), "车位划线看不清");
		H_FeedbackActivity thread = started(main, H_FeedbackActivity.class);
		assertTrue(waitFor(() -> shows(thread, "继续留言")));
		tap(thread, "继续留言");
		H_FeedBackUpActivity up = started(thread, H_FeedBackUpActivity.class);
		// Closed only after the reply screen opened, so the refusal comes on submit.
		backend.find("feedbacks", "feedback_id", "503").addProperty("status", 2);
		up.ui.editText.setText("还没有处理");
		tap(up, "提交");
		assertTrue(waitFor(() -> up.isFinishing() && thread.isFinishing()));
		assertTrue(toasted("对话已关闭"));
		// The refused reply is not stored; the thread still holds just its first message.
		assertEquals(1, backend.find("feedbacks", "feedback_id", "503").getAsJsonArray("replys").size());

		// Removed after it was listed, so its row still opens the thread screen.
		backend.table("feedbacks").remove(backend.find("feedbacks", "feedback_id", "504"));
		clickRow(list(main, 0), "垃圾桶太少");
		H_FeedbackActivity gone = started(main, H_FeedbackActivity.class);
		assertTrue(waitFor(gone::isFinishing));
		assertTrue(toasted("反馈不存在"));
	}

	/** An open thread of the family member with its first message. */
	void thread(String id, String content) {
		JsonObject m = new JsonObject();
		// Prefixing 9 keeps each message id apart from its thread's id.
		m.addProperty("reply_id", "9" + id);
		m.addProperty("content", content);
		// All seeded threads share one date, so the order of the list cannot rest on it.
		m.addProperty("create_date", "2024-06-01 09:00");
		m.addProperty("reply_from", 1);
		m.add("images", new JsonArray());
		JsonObject f = new JsonObject();
		f.addProperty("feedback_id", id);
		f.addProperty("community_guid", "c-sunny");
		f.addProperty("user_guid", "u-family");
		f.addProperty("content", content);
		f.addProperty("create_date", "2024-06-01 09:00");
		f.addProperty("status", 1);
		// Zero unread replies: no mark on these rows.
		f.addProperty("unreply_count", 0);
		f.add("replys", new JsonArray());
		f.getAsJsonArray("replys").add(m);
		backend.table("feedbacks").add(f);
	}

	/** The gallery's media store: one picture. */
	public static class Gallery extends ContentProvider {
		static String path;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query gets one row holding path, whatever the Uri or selection; a projection
			// of more than one column would make addRow throw.
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] { path });
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	static ListView list(H_FeedbackMainActivity main, int tab) {
		return main.listMap.get(tab).committee_list;
	}

	static ListView list(H_FeedbackActivity thread) {
		return thread.baseListView.committee_list;
	}

	/** Whether the row that shows text carries the unseen-replies mark. */
	static boolean mark(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i);
			if (v instanceof FeedbackMainItem && shows(v, text)) {
				return ((FeedbackMainItem) v).sanjiao.getVisibility() == View.VISIBLE;
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	static FeedbackItem row(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i) instanceof FeedbackItem && shows(list.getChildAt(i), text)) {
				return (FeedbackItem) list.getChildAt(i);
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	static void clickRow(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (shows(list.getChildAt(i), text)) {
				// The adapter position is the first visible position plus the child index; it
				// doubles as the item id.
				int position = list.getFirstVisiblePosition() + i;
				list.performItemClick(list.getChildAt(i), position, position);
				return;
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	static void scrollToEnd(ListView list) {
		// Stops once the last item is visible, or after 100 steps of 100 pixels; settle lets each
		// step lay out and load the next page.
		for (int i = 0; i < 100 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			list.scrollListBy(100);
			settle(20);
		}
	}

	/** The grid's add-photo cell (the last one). */
	static View addCell(H_FeedBackUpActivity up) {
		// Waits for the grid to lay out, since each added photo pushes the add cell to the end.
		settle(100);
		return up.ui.gridView.getChildAt(up.ui.gridView.getChildCount() - 1).findViewById(com.veldelor.single.R.id.baoxiu_img);
	}

	static void dialogButton(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		d.getWindow().findViewById(id).performClick();
	}

	/** The width x height of the i-th uploaded photo. */
	String size(int i) {
		// The backend keeps each uploaded image as Base64 JPEG data.
		byte[] jpeg = Base64.getDecoder().decode(backend.table("feedbackImages").get(i).getAsJsonObject().get("data").getAsString());
		Bitmap bm = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		return bm.getWidth() + "x" + bm.getHeight();
	}

	static void write(File f, int width, int height) throws Exception {
		// The camera's output file may lie in a directory that does not exist yet.
		f.getParentFile().mkdirs();
		Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bm.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(f)) {
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}
}
