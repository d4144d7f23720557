/*
 * Walks through the settings screen reached from the My tab, the about screen and the
 * forced-update screen, checking their texts, toasts, dialogs and the activities each tap starts.
 * openSettings signs the owner in and reaches settings through the index screen. bold checks that
 * a heading in a styled text begins a bold span.
 */
package com.belvirix.lst.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.silin.HouseTestBase;
import com.android.silin.index.IndexActivity;
import com.umeng.update.UpdateResponse;
import com.veldelor.single.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends HouseTestBase {

	/** 设置 from the My tab: the version, a check that finds no new version, the protocol and privacy texts. */
	@Test
	public void settingsVersionAndTexts() {
		SystemSetActivity set = openSettings();
		assertTrue(shows(set, "系统设置") && shows(set, "当前版本 1.0"));
		// Lets the update check started on opening finish, so the null toast below shows that it
		// really stayed silent.
		settle(100);
		assertNull("the quiet check on opening says nothing", ShadowToast.getTextOfLatestToast());
		tap(set, "当前版本 1.0");
		assertTrue(toasted("没有更新"));

		tap(set, "用户协议");
		TextActivity protocol = started(set, TextActivity.class);
		assertTrue(shows(protocol, "用户协议"));
		Spanned text = (Spanned) ((TextView) protocol.findViewById(R.id.protol_text)).getText();
		assertEquals(protocol.getString(R.string.protocol), text.toString());
		// bold gets the index where each heading starts. A heading missing from the text gives -1,
		// where no span can start, so the check fails for it.
		for (String heading : new String[] { "1、协议的接受", "7、用户在《四邻社区》上发布的内容", "10、《四邻社区》的知识产权及其他权利", "17、其他" }) {
			assertTrue(heading, bold(text, text.toString().indexOf(heading)));
		}

		tap(set, "隐私策略");
		TextActivity privacy = started(set, TextActivity.class);
		assertTrue(shows(privacy, "隐私策略"));
		Spanned ptext = (Spanned) ((TextView) privacy.findViewById(R.id.protol_text)).getText();
		assertEquals(privacy.getString(R.string.private_text), ptext.toString());
		assertTrue(bold(ptext, ptext.toString().indexOf("用户隐私权")));
	}

	/** 关于我们: version, the download link's QR code, the call dialog and the registration guide. */
	@Test
	public void aboutUs() {
		SystemSetActivity set = openSettings();
		tap(set, "关于我们");
		AboutUsActivity about = started(set, AboutUsActivity.class);
		assertTrue(shows(about, "关于我们") && shows(about, "V 1.0"));
		// The code must be a bitmap of real size, not an empty drawable.
		ImageView qr = (ImageView) about.findViewById(R.id.tdc);
		assertTrue(qr.getDrawable() instanceof BitmapDrawable);
		assertTrue(((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth() > 0);

		tap(about, "联系客服");
		assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是否拨打客服电话？"));
		// Cancelling the dialog must start nothing; the dialog is then opened a second time to
		// place the call.
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消");
		assertNull(shadowOf(about).getNextStartedActivity());
		tap(about, "联系客服");
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拨打");
		// 拨打 starts ACTION_CALL, a direct call rather than the dialer, with the service number as
		// tel data.
		Intent call = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:01000000000", call.getDataString());

		tap(about, "使用说明");
		DirectionActivity guide = started(about, DirectionActivity.class);
		assertTrue(shows(guide, "使用说明") && shows(guide, "注册流程") && shows(guide, "补全房主在物业预留的手机号"));
	}

	/** The forced-update screen: the new version's notes; its button starts the download; back is refused. */
	@Test
	public void mustUpdate() {
		UpdateResponse info = new UpdateResponse();
		info.updateLog = "<b>2.0</b> 修复了缴费问题";
		// The screen reads its update info from this static, so it must be set before the screen
		// is built. The log's HTML is rendered, so the bold tags do not appear in the shown text.
		H_MustUpdataActivity.updateInfo = info;
		H_MustUpdataActivity must = Robolectric.buildActivity(H_MustUpdataActivity.class).setup().get();
		assertTrue(shows(must, "2.0 修复了缴费问题"));
		Button ok = (Button) must.findViewById(R.id.umeng_update_id_ok);
		ok.performClick();
		// No new version is served here, so the download ends at once without a file; the button works again.
		settle(100);
		assertTrue(ok.isClickable());
		// After the download fails, the label keeps its zero-percent progress text.
		assertEquals("正在下载（0%）...", ok.getText().toString());

		// Back is swallowed here: it shows a toast and the screen does not finish.
		must.onBackPressed();
		assertEquals("十分抱歉，当前版本已不可用，请尽快更新新版本！", ShadowToast.getTextOfLatestToast());
		assertTrue(!must.isFinishing());
	}

	/**
	 * Reaches settings the way a user does, through the My tab's 设置 entry on the index screen,
	 * after letting queued work run for 300 ms.
	 */
	private SystemSetActivity openSettings() {
		signIn("13800000001", "h-101");
		IndexActivity index = startIndex();
		settle(300);
		tap(index, "我的");
		tap(index, "设置");
		SystemSetActivity set = started(index, SystemSetActivity.class);
		assertNotNull(set);
		return set;
	}

	/**
	 * Returns true only if a bold StyleSpan covering the character at at also starts exactly
	 * there. A bold span that starts earlier and covers the heading does not count.
	 */
	private static boolean bold(Spanned text, int at) {
		for (StyleSpan s : text.getSpans(at, at + 1, StyleSpan.class)) {
			if (s.getStyle() == Typeface.BOLD && text.getSpanStart(s) == at) {
				return true;
			}
		}
		return false;
	}
}
