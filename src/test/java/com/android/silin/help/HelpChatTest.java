package com.android.silin.help;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.silin.HouseTestBase;
import com.android.silin.index.IndexActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.veldelor.single.wxapi.WXPayEntryActivity;

import android.app.ActivityThread;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import backend.Backend;
import cc.hj.android.labrary.utils.PreferenceUtil;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The help chat (邻妹妹) as a push opens it, against the backend replacement and the RongCloud stand-in.
 */
public class HelpChatTest extends HouseTestBase {

	static final String SERVICE = "KEFU_DEMO_0001";

	ActivityController<HelpMainActivity> chat;

	@Before
	public void forgetChat() throws Exception {
		// HelpUtil is a process-wide singleton; the chat of an earlier test's app must not be reused.
		Field f = HelpUtil.class.getDeclaredField("helpUtil");
		f.setAccessible(true);
		f.set(null, null);
	}

	@After
	public void closeChat() {
		// Null when the test never opened a chat or already closed it through closeAndForget.
		if (chat != null) {
			chat.pause().stop().destroy();
		}
		// Resets both payment answers so a value one test sets does not carry into the next.
		PayTask.setResultStatusForTest("6001");
		WXAPIFactory.setPayErrCodeForTest(-2);
	}

	/** The chat as a push opens it: the launcher with extra type 1. */
	HelpMainActivity openChat() {
		PreferenceUtil.get().setBoolean("KEY_SILIN_APP_IS_FIRST", false);
		// Extra type 1 is what the push notification's intent carries, as
		// receiveTextAndPictureAndNotify checks.
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class, new Intent().putExtra("type", 1)).setup().get();
		Intent next = shadowOf(index).getNextStartedActivity();
		assertEquals(HelpMainActivity.class.getName(), next.getComponent().getClassName());
		// a finger on the screen, as on a phone: the list's jump to the newest row needs touch mode
		ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(true);
		// The chat is built from the launcher's own intent, so it gets whatever extras the
		// launcher passed on.
		chat = Robolectric.buildActivity(HelpMainActivity.class, next).setup();
		return chat.get();
	}

	void closeAndForget() {
		chat.pause().stop().destroy();
		chat = null;
	}

	/**
	 * The chat's messages in list order, oldest first; list position i is message i.
	 */
	static List<TO_Help> tos(HelpMainActivity a) {
		return a.ui.helpUtil.tos;
	}

	static TO_Help last(HelpMainActivity a) {
		// Throws on an empty chat; callers first wait for at least one message.
		return tos(a).get(tos(a).size() - 1);
	}

	/** The row the chat's list makes for the first message that matches. */
	static HelpItem row(HelpMainActivity a, Predicate<TO_Help> which) {
		return row(a, which, null);
	}

	/** The row the chat's list makes for the first message that matches, reusing convert when given. */
	static HelpItem row(HelpMainActivity a, Predicate<TO_Help> which, HelpItem convert) {
		ListView lv = find(a.getWindow().getDecorView(), ListView.class);
		ListAdapter ad = lv.getAdapter();
		// The pull-to-refresh list wraps its adapter with a header; unwrapping keeps adapter
		// positions equal to indexes in tos.
		if (ad instanceof HeaderViewListAdapter) {
			ad = ((HeaderViewListAdapter) ad).getWrappedAdapter();
		}
		for (int i = 0; i < tos(a).size(); i++) {
			if (which.test(tos(a).get(i))) {
				// Builds or rebinds a row off screen. A given convert is rebound the way list
				// recycling would rebind it.
				return (HelpItem) ad.getView(i, convert, lv);
			}
		}
		throw new AssertionError("no such message");
	}

	/** The row of the chat's list on screen that shows the first message that matches, or null. */
	static HelpItem onScreen(HelpMainActivity a, Predicate<TO_Help> which) {
		ListView lv = find(a.getWindow().getDecorView(), ListView.class);
		for (int i = 0; i < lv.getChildCount(); i++) {
			View v = lv.getChildAt(i);
			// isShown skips rows that are laid out but not visible, so null means the message is
			// scrolled out of view.
			if (v instanceof HelpItem && v.isShown() && which.test(((HelpItem) v).to)) {
				return (HelpItem) v;
			}
		}
		return null;
	}

	static String pref(String key) {
		return PreferenceUtil.get().getString(key, null);
	}

	static String tokenKey() {
		// The cached token is keyed per login token; signed out, the key ends in "null" through
		// string concatenation.
		return "key_silin_help_token" + PreferenceUtil.get().getString("loginToken", null);
	}

	/** The bar under the list: voice switch, text field, hold-to-talk, more, send. */
	static ViewGroup bar(Activity a) {
		// The bar's children are indexed by the tests: 0 switches to voice, 3 opens the more menu.
		return (ViewGroup) find(a.getWindow().getDecorView(), EditText.class).getParent();
	}

	static void touch(View v, int action, float y) {
		long t = SystemClock.uptimeMillis();
		// Arguments are down time, event time, action, x, y and meta state. x stays at 50; a
		// negative y lies above the view.
		MotionEvent e = MotionEvent.obtain(t, t, action, 50, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	static List<Message> sent() {
		return RongIMClient.getSentMessagesForTest();
	}

	/**
	 * A helpMessages row from the service to u-owner, with the text nested under content.content.
	 */
	static JsonObject message(String uid, long timestamp, String text) {
		JsonObject m = new JsonObject();
		m.addProperty("msgUID", uid);
		m.addProperty("userGuid", "u-owner");
		m.addProperty("fromUid", SERVICE);
		m.addProperty("toUid", "u-owner");
		m.addProperty("messageType", "TXT_MSG");
		m.addProperty("timestamp", timestamp);
		JsonObject c = new JsonObject();
		c.addProperty("content", text);
		m.add("content", c);
		return m;
	}

	/** Opening connects with a token the server gives, and shows the history the server holds, kept in LMM. */
	@Test
	public void opensWithTokenAndHistory() {
		signIn("13800000001", "h-101");
		HelpMainActivity a = openChat();
		assertTrue(shows(a, "邻妹妹"));
		// Four messages are seeded for this user.
		assertTrue(waitFor(() -> tos(a).size() == 4));
		JsonObject token = backend.find("imTokens", "userGuid", "u-owner");
		assertNotNull(token);
		// The token reaches the preferences only after the server answers, hence the wait.
		assertTrue(waitFor(() -> token.get("token").getAsString().equals(pref(tokenKey()))));
		settle(200);
		// oldest first, the newest (the picture, fetched into the chat's cache) on screen
		assertEquals("家里空调需要清洗", tos(a).get(0).content);
		assertTrue(shows(row(a, t -> t == tos(a).get(1)), "好的，已为您下单，请支付"));
		assertTrue(a.ui.helpUtil.isMe(tos(a).get(0)) && !a.ui.helpUtil.isMe(tos(a).get(1)));
		TO_Help picture = tos(a).get(3);
		assertTrue(picture.isImage() && new File(picture.img_resources).length() > 0);
		assertNotNull(onScreen(a, t -> t == picture));
		// Long.MAX_VALUE takes every stored message, up to 20; all four are kept locally.
		assertEquals(4, a.ui.helpUtil.db.queryBeforTimestamp(Long.MAX_VALUE, 20, "u-owner").size());
		// connected: a text goes out as the signed-in user's RongCloud id
		int before = sent().size();
		find(a.getWindow().getDecorView(), EditText.class).setText("你好");
		tap(a, "发送");
		assertTrue(waitFor(() -> sent().size() == before + 1));
		// The sender id must equal the fetched token string, which shows the client connected with
		// that token.
		assertEquals(token.get("token").getAsString(), sent().get(before).getSenderUserId());
	}

	/** The token is asked once and then cached; a refused one is asked again; a kicked-off chat reconnects on 重连. */
	@Test
	public void tokenCachedRefusedAndReconnected() {
		signIn("13800000001", "h-101");
		openChat();
		assertTrue(waitFor(() -> pref(tokenKey()) != null));
		String token = pref(tokenKey());
		closeAndForget();

		// cached: not asked again
		backend.table("imTokens").remove(backend.find("imTokens", "userGuid", "u-owner"));
		HelpMainActivity b = openChat();
		assertTrue(waitFor(() -> tos(b).size() == 4));
		// Gives any request time to happen before asserting that none did.
		settle(300);
		assertNull(backend.find("imTokens", "userGuid", "u-owner"));
		assertEquals(token, pref(tokenKey()));
		closeAndForget();

		// refused by RongCloud: fetched again
		PreferenceUtil.get().setString(tokenKey(), "");
		openChat();
		assertTrue(waitFor(() -> backend.find("imTokens", "userGuid", "u-owner") != null));
		String fresh = backend.find("imTokens", "userGuid", "u-owner").get("token").getAsString();
		assertTrue(waitFor(() -> fresh.equals(pref(tokenKey()))));

		// signed in on another device: the dialog offers to reconnect
		settle(200);
		// Fires the status listener as if another device had signed in with this account.
		RongIMClient.statusForTest(RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
		settle(100);
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertTrue(shows(dialog, "该账号在其他设备上登录！"));
		tap(dialog, "重连");
		assertTrue(toasted("重新连接已成功！"));
	}

	/** History comes 20 at a time; pulling down shows the older ones kept in LMM. */
	@Test
	public void pullShowsOlderMessages() {
		signIn("13800000001", "h-101");
		HelpMainActivity a = openChat();
		assertTrue(waitFor(() -> tos(a).size() == 4));
		closeAndForget();
		// the service wrote 20 more since
		for (int i = 1; i <= 20; i++) {
			// One minute apart and newer than the seeded four, so a 20-message page shows only
			// these.
			backend.table("helpMessages").add(message("hm-new-" + i, 1714600000000L + i * 60000L, "新消息" + i));
		}
		HelpMainActivity b = openChat();
		// 20, not 24: only the newest page is loaded on opening.
		assertTrue(waitFor(() -> tos(b).size() == 20));
		settle(300);
		assertEquals("新消息1", tos(b).get(0).content);
		assertTrue(shows(b, "新消息20") && !shows(b, "家里空调需要清洗"));

		PullToRefreshListView pull = find(b.getWindow().getDecorView(), PullToRefreshListView.class);
		// The drag is read as a pull only with the list at its first row.
		pull.getRefreshableView().setSelection(0);
		settle(100);
		touch(pull, MotionEvent.ACTION_DOWN, 10);
		// A long downward drag in 30 px steps, from y 40 to 1000, as a finger would move.
		for (int y = 40; y <= 1000; y += 30) {
			touch(pull, MotionEvent.ACTION_MOVE, y);
		}
		touch(pull, MotionEvent.ACTION_UP, 1000);
		// 24 = the 20 new messages + the 4 older ones from local storage.
		assertTrue(waitFor(() -> tos(b).size() == 24));
		assertEquals("家里空调需要清洗", tos(b).get(0).content);
		assertEquals("新消息20", last(b).content);
	}

	/** A text goes to the service; without a network it fails, shows the warning, and goes on a tap of it. */
	@Test
	public void sendTextAndResendFailed() {
		signIn("13800000001", "h-101");
		HelpMainActivity a = openChat();
		assertTrue(waitFor(() -> tos(a).size() == 4));
		settle(200);
		EditText edit = find(a.getWindow().getDecorView(), EditText.class);
		edit.setText("什么时候上门？");
		int before = sent().size();
		tap(a, "发送");
		// The field is cleared as soon as the send is tapped, before the send completes.
		assertEquals("", edit.getText().toString());
		// Status 1 marks a sent message and status 0 a failed one, which shows the resend warning.
		assertTrue(waitFor(() -> sent().size() == before + 1 && last(a).status == 1));
		Message m = sent().get(before);
		assertEquals(SERVICE, m.getTargetId());
		assertEquals("什么时候上门？", ((TextMessage) m.getContent()).getContent());
		// The local message takes the uid that RongCloud gave the sent message.
		assertEquals(m.getUId(), last(a).msgUID);
		assertTrue(shows(a, "什么时候上门？"));

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network is kept so it can be restored before the resend.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		edit.setText("下午两点可以吗");
		tap(a, "发送");
		assertTrue(waitFor(() -> "下午两点可以吗".equals(last(a).content) && last(a).status == 0));
		settle(100);
		HelpItem failed = row(a, t -> "下午两点可以吗".equals(t.content));
		assertEquals(View.VISIBLE, failed.resend.getVisibility());
		// The failed text never reached the client; the count is unchanged.
		assertEquals(before + 1, sent().size());

		shadowOf(cm).setActiveNetworkInfo(network);
		failed.resend.performClick();
		assertTrue(waitFor(() -> sent().size() == before + 2 && last(a).status == 1));
		assertEquals("下午两点可以吗", ((TextMessage) sent().get(before + 1).getContent()).getContent());
		// Fetched again because the row must rebind after the status change.
		assertEquals(View.GONE, row(a, t -> "下午两点可以吗".equals(t.content)).resend.getVisibility());
	}

	/** The file the recorder writes to (the stand-in microphone of the test writes into it). */
	File recording(HelpMainActivity a) throws Exception {
		// The recorder is private, so it is read by reflection; path is the file it records into.
		Field f = HelpUI.class.getDeclaredField("recorder");
		f.setAccessible(true);
		return new File(((Recorder) f.get(a.ui)).path);
	}

	/** Holding 按住 说话 records; releasing after more than 2 s sends the voice with its length. */
	@Test
	public void sendVoice() throws Exception {
		signIn("13800000001", "h-101");
		HelpMainActivity a = openChat();
		assertTrue(waitFor(() -> tos(a).size() == 4));
		bar(a).getChildAt(0).performClick();
		TextView hold = (TextView) withText(a.getWindow().getDecorView(), "按住 说话");
		assertNotNull(hold);
		int before = sent().size();
		touch(hold, MotionEvent.ACTION_DOWN, 10);
		assertEquals("松开 结束", hold.getText().toString());
		assertTrue(shows(a, "手指上滑，取消发送"));
		File amr = recording(a);
		// An AMR header and some bytes, so the recording is not empty.
		Files.write(amr.toPath(), "#!AMR\n0123456789abcdef".getBytes());
		// Longer than the 2 s minimum.
		settle(2500);
		touch(hold, MotionEvent.ACTION_UP, 10);
		assertEquals("按住 说话", hold.getText().toString());
		assertTrue(waitFor(() -> sent().size() == before + 1 && last(a).status == 1));
		assertEquals("RC:VcMsg", sent().get(before).getObjectName());
		TO_Help voice = last(a);
		// The duration is in whole seconds: a 2.5 s hold gives at least 2.
		assertTrue(voice.isVc() && voice.duration >= 2 && voice.duration < 60);
		assertEquals(amr.getAbsolutePath(), voice.vc_resources);
		// Shown as seconds followed by two apostrophes, e.g. "2''".
		assertEquals(voice.duration + "''", row(a, TO_Help::isVc).vc_time.getText().toString());
	}

	/** A recording that stays empty (no microphone) is refused; one under 2 s is too short; sliding up drops it. */
	@Test
	public void voiceRefusedWhenEmptyShortOrCancelled() throws Exception {
		signIn("13800000001", "h-101");
		HelpMainActivity a = openChat();
		assertTrue(waitFor(() -> tos(a).size() == 4));
		bar(a).getChildAt(0).performClick();
		TextView hold = (TextView) withText(a.getWindow().getDecorView(), "按住 说话");
		int before = sent().size();

		touch(hold, MotionEvent.ACTION_DOWN, 10);
		// Nothing is written, so the file stays empty and is refused even after 2.5 s.
		settle(2500);
		touch(hold, MotionEvent.ACTION_UP, 10);
		assertTrue(toasted("无法录音，请检查录音权限！"));

		touch(hold, MotionEvent.ACTION_DOWN, 10);
		File amr = recording(a);
		Files.write(amr.toPath(), "#!AMR\n0123".getBytes());
		// Released right after writing, so the length is under 2 s; the file is then deleted.
		touch(hold, MotionEvent.ACTION_UP, 10);
		assertTrue(toasted("录音时间太短！"));
		assertFalse(amr.exists());

		touch(hold, MotionEvent.ACTION_DOWN, 10);
		File dropped = recording(a);
		Files.write(dropped.toPath(), "#!AMR\n0123".getBytes());
		settle(2500);
		// A y of -1000 is far above the button: sliding up arms the cancel.
		touch(hold, MotionEvent.ACTION_MOVE, -1000);
		assertTrue(shows(a, "松开手指，取消发送"));
		touch(hold, MotionEvent.ACTION_UP, -1000);
		settle(200);
		assertFalse(dropped.exists());
		assertEquals(before, sent().size());
		assertEquals(4, tos(a).size());
	}

	/** 拍照: the photo the camera leaves is sent as a picture with a thumbnail (also when the camera answers with an empty Intent); tapping it shows it big. */
	@Test
	public void sendPhotoAndShowItBig() throws Exception {
		signIn("13800000001", "h-101");
		HelpMainActivity a = openChat();
		assertTrue(waitFor(() -> tos(a).size() == 4));
		bar(a).getChildAt(3).performClick();
		tap(a, "拍照");
		ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera is told to write to HelpUI.filePath, where the picture is then written
		// directly.
		assertEquals(HelpUI.filePath, out.getPath());
		ImageIO.write(new BufferedImage(1200, 800, BufferedImage.TYPE_INT_RGB), "jpg", new File(HelpUI.filePath));
		int before = sent().size();
		// A null data intent: the photo must be read from filePath alone.
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertTrue(waitFor(() -> sent().size() == before + 1 && last(a).status == 1));
		assertEquals("RC:ImgMsg", sent().get(before).getObjectName());
		TO_Help photo = last(a);
		// img_resources is the thumbnail and imageUri the full picture; both must be non-empty
		// files.
		assertTrue(photo.isImage() && new File(photo.img_resources).length() > 0 && new File(photo.imageUri).length() > 0);

		row(a, t -> t == photo).imageView.performClick();
		// The big view takes its picture from this static, which is set before the activity
		// starts.
		assertEquals(photo.imageUri, BigImageUI.url);
		BigImageActivity big = started(a, BigImageActivity.class);
		find(big.getWindow().getDecorView(), BigImageUI.class).performClick();
		assertTrue(big.isFinishing());

		// A camera that answers with an Intent without a Uri: the photo it left is sent too.
		bar(a).getChildAt(3).performClick();
		tap(a, "拍照");
		camera = shadowOf(a).getNextStartedActivityForResult();
		ImageIO.write(new BufferedImage(800, 1200, BufferedImage.TYPE_INT_RGB), "jpg", new File(HelpUI.filePath));
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		assertTrue(waitFor(() -> sent().size() == before + 2 && last(a).status == 1));
		assertEquals("RC:ImgMsg", sent().get(before + 1).getObjectName());
	}

	/** Text and pictures from the service show in the chat (the first one too); with the chat in the back they notify. */
	@Test
	public void receiveTextAndPictureAndNotify() throws Exception {
		// This user has no stored history, so the first message received becomes the first row.
		signIn("13800000002", "h-101");
		HelpMainActivity a = openChat();
		assertTrue(waitFor(() -> pref(tokenKey()) != null));
		settle(300);
		assertEquals(0, tos(a).size());

		assertNotNull(RongIMClient.receiveForTest(SERVICE, TextMessage.obtain("您好，我是邻妹妹")));
		assertTrue(waitFor(() -> tos(a).size() == 1));
		settle(200);
		assertTrue(shows(a, "您好，我是邻妹妹"));
		assertFalse(a.ui.helpUtil.isMe(tos(a).get(0)));

		File thumb = new File(RuntimeEnvironment.getApplication().getCacheDir(), "rc_thumb.jpg");
		ImageIO.write(new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB), "jpg", thumb);
		// The row shows the local thumbnail; the big view opens the remote URI.
		ImageMessage im = ImageMessage.obtain(Uri.fromFile(thumb), null);
		String remote = "http://127.0.0.1:" + Backend.PORT + "/img/help-reply.png";
		im.setRemoteUri(Uri.parse(remote));
		RongIMClient.receiveForTest(SERVICE, im);
		assertTrue(waitFor(() -> tos(a).size() == 2));
		assertEquals(thumb.getAbsolutePath(), last(a).img_resources);
		row(a, TO_Help::isImage).imageView.performClick();
		assertEquals(remote, BigImageUI.url);
		assertEquals(BigImageActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(nm).size());
		// Pausing and stopping puts the chat in the background, where a message notifies.
		chat.pause().stop();
		RongIMClient.receiveForTest(SERVICE, TextMessage.obtain("师傅已出发"));
		assertTrue(waitFor(() -> shadowOf(nm).size() == 1));
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("客服", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("师傅已出发", n.extras.getString(Notification.EXTRA_TEXT));
		// The notification opens the launcher with type 1, the same path openChat takes.
		Intent open = shadowOf(n.contentIntent).getSavedIntents()[0];
		assertEquals(IndexActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(1, open.getIntExtra("type", 0));
		// Back to resumed, so closeChat's pause, stop and destroy run in order.
		chat.start().resume();
	}

	/** An order from the service shows as a card; 支付宝支付 asks the server to prepare it, Alipay answers unpaid. */
	@Test
	public void orderCardPaysWithAlipay() {
		signIn("13800000001", "h-101");
		HelpMainActivity a = openChat();
		assertTrue(waitFor(() -> tos(a).size() == 4));
		HelpItem card = row(a, HelpUtil::isOrder);
		assertEquals("空调清洗", card.head_tv.getText().toString());
		assertTrue(shows(card, "请尽快支付") && shows(card, "¥ 120.00") && shows(card, "挂机两台"));
		assertTrue(shows(card, "支付宝支付") && !shows(card, "微信支付"));
		// Here lleft is the 支付宝支付 button and lrignt the 微信支付 one.
		card.lleft.performClick();
		assertTrue(toasted("支付已取消！"));
		JsonObject payment = backend.table("helpPayments").get(0).getAsJsonObject();
		assertEquals("H2024050101", payment.get("orderNo").getAsString());
		assertEquals("ALIPAY", payment.get("payType").getAsString());
		assertEquals("120.00", payment.get("amount").getAsString());
		// The order info handed to Alipay carries the server's outTradeNo.
		assertTrue(PayTask.getLastOrderInfoForTest().contains("out_trade_no=\"" + payment.get("outTradeNo").getAsString() + "\""));
		assertEquals("UNPAID", backend.find("helpOrders", "orderNo", "H2024050101").get("paidStatus").getAsString());
	}

	/** An order payable both ways: 微信支付 hands the prepared payment to WeChat, whose answer (unpaid) shows on return. */
	@Test
	public void orderCardPaysWithWeChat() {
		// payType is a comma-separated list; adding WXPAY makes both buttons show.
		backend.find("helpOrders", "orderNo", "H2024050101").addProperty("payType", "ALIPAY,WXPAY");
		signIn("13800000001", "h-101");
		HelpMainActivity a = openChat();
		assertTrue(waitFor(() -> tos(a).size() == 4));
		HelpItem card = row(a, HelpUtil::isOrder);
		assertTrue(shows(card, "支付宝支付") && shows(card, "微信支付"));
		card.lrignt.performClick();
		assertTrue(waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
		JsonObject payment = backend.table("helpPayments").get(0).getAsJsonObject();
		assertEquals("WXPAY", payment.get("payType").getAsString());
		assertEquals("1900000109", WXAPIFactory.getLastPayReqForTest().partnerId);
		WXPayEntryActivity wx = started(a, WXPayEntryActivity.class);
		assertTrue(wx.isFinishing());
		// The WeChat answer is shown when the chat resumes.
		chat.pause().resume();
		assertTrue(toasted("支付已取消！"));
	}

	/** A row first built for an Alipay-only order, reused for one payable both ways, offers 微信支付 too. */
	@Test
	public void reusedOrderCardShowsItsOwnPayButtons() {
		JsonObject both = backend.find("helpOrders", "orderNo", "H2024050101").deepCopy();
		both.addProperty("orderNo", "H2024050103");
		both.addProperty("payType", "ALIPAY,WXPAY");
		backend.table("helpOrders").add(both);
		JsonObject message = backend.find("helpMessages", "msgUID", "hm-3").deepCopy();
		message.addProperty("msgUID", "hm-5");
		// A later timestamp makes it the last message, so row(a, HelpUtil::isOrder) still finds
		// the Alipay-only card first.
		message.addProperty("timestamp", 1714529040000L);
		message.getAsJsonObject("content").addProperty("content", "silin://order@H2024050103");
		backend.table("helpMessages").add(message);
		signIn("13800000001", "h-101");
		HelpMainActivity a = openChat();
		assertTrue(waitFor(() -> tos(a).size() == 5));
		HelpItem card = row(a, HelpUtil::isOrder);
		assertTrue(shows(card, "支付宝支付") && !shows(card, "微信支付"));
		// Rebinds the Alipay-only card for the order payable both ways; the buttons must follow
		// the new order.
		row(a, to -> to == last(a), card);
		assertTrue(shows(card, "支付宝支付") && shows(card, "微信支付"));
	}

	/** A card of an order paid meanwhile is refused by the server, and shows paid on the next opening. */
	@Test
	public void paidOrderIsRefusedAndShownPaid() {
		signIn("13800000001", "h-101");
		HelpMainActivity a = openChat();
		assertTrue(waitFor(() -> tos(a).size() == 4));
		HelpItem card = row(a, HelpUtil::isOrder);
		JsonObject order = backend.find("helpOrders", "orderNo", "H2024050101");
		// Paid on the server after the card was drawn but before the tap.
		order.addProperty("paidStatus", "PAID");
		order.addProperty("paidType", "ALIPAY");
		card.lleft.performClick();
		assertTrue(toasted("该订单已支付"));
		assertEquals(0, backend.table("helpPayments").size());
		closeAndForget();

		HelpMainActivity b = openChat();
		assertTrue(waitFor(() -> tos(b).size() == 4));
		HelpItem paid = row(b, HelpUtil::isOrder);
		assertTrue(shows(paid, "您已支付") && paid.pay_status.getVisibility() == View.VISIBLE);
		// Cleared so a null toast shows that the paid card's button does nothing.
		ShadowToast.reset();
		paid.lleft.performClick();
		settle(300);
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	/** Signed out, the chat gets no token: a text fails and keeps its warning; nothing is sent. */
	@Test
	public void signedOutChatCannotSend() {
		// No signIn, so there is no login token to fetch an IM token with.
		chooseCommunity("c-sunny");
		HelpMainActivity a = openChat();
		settle(500);
		assertEquals(0, backend.table("imTokens").size());
		int before = sent().size();
		find(a.getWindow().getDecorView(), EditText.class).setText("在吗");
		tap(a, "发送");
		// The text is kept locally with status 0 even though it was never sent.
		assertTrue(waitFor(() -> tos(a).size() == 1 && last(a).status == 0));
		assertEquals(View.VISIBLE, row(a, t -> true).resend.getVisibility());
		settle(300);
		assertEquals(before, sent().size());
	}
}
