package com.android.silin.baoxiu_tianyueheng;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.android.silin.AppTestBase;
import com.android.silin.baoxiu_tianyueheng.activity.CustomerServiceActivity;
import com.belvirix.lst.activity.PicHuaDongActivity;
import com.iflytek.cloud.SpeechRecognizer;
import com.veldelor.single.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.Scanner;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CustomerServiceTest extends AppTestBase {

	/**
	 * 在线客服: the page comes from the setting's address; the page's bridge picks and uploads a picture,
	 * serves it to the page, previews it and turns speech into text for the page.
	 */
	@Test
	public void pageLoadsAndBridgeCallsRunTheirJavaSide() throws Exception {
		signIn("13800000001", "h-lake-1");
		CustomerServiceActivity a = Robolectric.buildActivity(CustomerServiceActivity.class).setup().get();
		WebView web = a.findViewById(R.id.chat_webviewId);
		ShadowWebView shadow = shadowOf(web);
		String address = a.getString(R.string.url_customer_service);
		assertEquals(address, shadow.getLastLoadedUrl());
		// Fetches the page itself, cut at the first '#' so the fragment is not sent. If the
		// address has no '#', indexOf gives -1 and substring throws, so the setting must carry a
		// fragment.
		InputStream page = new URL(address.substring(0, address.indexOf('#'))).openStream();
		// The "\\A" delimiter makes next() return the whole stream as one token, so contains()
		// searches the entire page.
		assertTrue(new Scanner(page, "UTF-8").useDelimiter("\\A").next().contains("SiLinJSBridge.chooseImageWithType"));
		page.close();
		Object bridge = shadow.getJavascriptInterface("SiLinJSBridge");

		// Asks for one picture, so the selector intent is expected to carry max_select_count 1.
		call(bridge, "chooseImageWithType", 1);
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals(1, pick.getIntExtra("max_select_count", 0));
		ArrayList<String> paths = new ArrayList<String>();
		paths.add(RepairReportTest.picture("chat.png"));
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
		String chosen = shadow.getLastLoadedUrl();
		assertTrue(chosen, chosen.startsWith("javascript:window.SiLinJSBridgeWeb.chooseImageSuccess('slimage://"));
		String local = chosen.substring(chosen.indexOf("slimage://"), chosen.lastIndexOf('\''));
		// The upload finishes later, so the test polls until the success callback names the same
		// local address; one row in repairUploads then shows that a single upload was made.
		assertTrue("uploaded", waitFor(() -> ("javascript:window.SiLinJSBridgeWeb.uploadImageSuccess('" + local + "')").equals(shadow.getLastLoadedUrl())));
		assertEquals(1, backend.table("repairUploads").size());

		WebResourceResponse picture = shadow.getWebViewClient().shouldInterceptRequest(web, request(local));
		assertEquals("image/jpg", picture.getMimeType());
		assertTrue(picture.getData().read() >= 0);

		call(bridge, "previewImage", local);
		Intent preview = shadowOf(a).getNextStartedActivity();
		assertEquals(PicHuaDongActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals(local, preview.getStringArrayListExtra("picList").get(0));

		call(bridge, "startRecording");
		settle(50);
		// The injected result has two words, so the page should receive them joined: "水管" + "漏水"
		// gives "水管漏水"; the true flag marks it as the last result.
		assertTrue(SpeechRecognizer.resultForTest("{\"sn\":1,\"ws\":[{\"cw\":[{\"w\":\"水管\"}]},{\"cw\":[{\"w\":\"漏水\"}]}]}", true));
		assertTrue(waitFor(() -> "javascript:window.SiLinJSBridgeWeb.onVoiceRecordEnd('水管漏水')".equals(shadow.getLastLoadedUrl())));

		call(bridge, "showLoading", false);
		settle(50);
		assertTrue(!a.findViewById(R.id.progressId).isShown());
	}

	/**
	 * Picks the first public method with the given name, whatever its parameter types, so the
	 * arguments must fit that method after boxing (1 goes in as an Integer and invoke unboxes it).
	 * setAccessible lets invoke reach public methods of a class that is not itself public. A name
	 * that matches no method fails the test with AssertionError.
	 */
	static void call(Object bridge, String name, Object... args) throws Exception {
		for (Method m : bridge.getClass().getMethods()) {
			if (m.getName().equals(name)) {
				m.setAccessible(true);
				m.invoke(bridge, args);
				return;
			}
		}
		throw new AssertionError("no bridge method " + name);
	}

	/**
	 * Only the URL matters to the interception here: every flag is false, the method is GET and
	 * the headers are null.
	 */
	static WebResourceRequest request(final String url) {
		return new WebResourceRequest() {
			public Uri getUrl() {
				return Uri.parse(url);
			}

			public boolean isForMainFrame() {
				return false;
			}

			public boolean isRedirect() {
				return false;
			}

			public boolean hasGesture() {
				return false;
			}

			public String getMethod() {
				return "GET";
			}

			public Map<String, String> getRequestHeaders() {
				return null;
			}
		};
	}
}
