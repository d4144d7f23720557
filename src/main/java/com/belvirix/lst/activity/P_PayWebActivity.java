/*
 * Shows a payment web page in a WebView under a title bar. The page URL and title come from the
 * numeric "type" intent extra, and the user id is appended to the URL. When the page navigates to
 * a link starting with "uppay", the Base64 payload is unpacked into a trade number and a result
 * URL, a pending status is reported, and UPPayAssistEx is started, with an install first if it is
 * missing. onActivityResult reads the returned pay_result, calls the result URL with a code,
 * reports the final status through upload and closes the screen. The fields tn, resultURL, type
 * and status carry data between these steps.
 */
package com.belvirix.lst.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.ui.UIConstants;
import cc.hj.android.labrary.utils.AppUtil;
import cc.hj.android.labrary.utils.LOG;

import com.android.silin.Constant;
import com.android.silin.data.DataManager;
import com.android.silin.ui.view.TitleView;
import com.app.alipay.demo.Base64;
import com.unionpay.UPPayAssistEx;
import com.lanrilor.activity.ZDevActivity;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class P_PayWebActivity extends ZDevActivity implements UIConstants {

	WebView webView;
	/**
	 * One of the TYPE_* constants below; it selects both the start URL and the title, and upload
	 * sends it as the type parameter.
	 */
	int type = TYPE_PHONE;
	LinearLayout layout;
	String url;
	String tn;
	/**
	 * Set when the plugin had to be installed, so onResume starts the payment again once the user
	 * comes back.
	 */
	boolean isWating = false;
	private String uid;
	private String resultURL;
	/**
	 * Reported payment state: 0 before paying, then 1 for success, 2 for failure and 3 for cancel,
	 * as set in onActivityResult.
	 */
	int status = 0;

	public static final int TYPE_PHONE = 0;
	public static final int TYPE_WATER = 1;
	public static final int TYPE_GAS = 2;
	public static final int TYPE_ELECTRIC = 3;

	public static final String URL_PHONE = "http://mpay.unionpay.com/recharge/third/veldelor";
	public static final String URL_WATER = "http://mpay.unionpay.com/jiaofei/third/veldelor/water";
	public static final String URL_GAS = "http://mpay.unionpay.com/jiaofei/third/veldelor/gas";
	public static final String URL_ELECTRIC = "http://mpay.unionpay.com/jiaofei/third/veldelor/electric";

	@Override
	public int initLayoutView() {
		return -1;
	}

	@Override
	public void initData() {

	}

	@Override
	public void initViewListener() {

	}

	@Override
	public View initContentView() {
		// The extra must be a decimal string such as "2" for gas; a missing or non-numeric value
		// makes parseInt throw.
		type = Integer.parseInt(getIntent().getStringExtra("type"));
		layout = new LinearLayout(this);
		layout.setBackgroundColor(-1);
		layout.setOrientation(LinearLayout.VERTICAL);
		TitleView titleView = new TitleView(getContext());
		layout.addView(titleView, -1, -2);
		webView = new WebView(getContext());
		layout.addView(webView, -1, -1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		WebSettings settings = webView.getSettings();
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setSupportZoom(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true below means the WebView never loads a URL on its own here:
				// ordinary links are loaded explicitly, and uppay links are handed to the native
				// plugin.
				if (url.startsWith("uppay")) {
					Uri uri = Uri.parse(url);
					uri.getPath();
					String paydata = uri.getQueryParameter("paydata");
					byte[] barr = Base64.decode(paydata);
					String paydata1 = new String(barr);
					// The decoded payload must split on commas into exactly three key=value parts,
					// in the order tn, resultURL, usetestmode; any other count is ignored.
					String[] sarr = URLDecoder.decode(paydata1).split(",");
					if (sarr.length == 3) {
						tn = sarr[0];
						// Strips the key by its length, so "tn=ABC" becomes "ABC".
						tn = tn.substring("tn=".length());
						resultURL = sarr[1];
						resultURL = resultURL.substring("resultURL="
								.length());
						LOG.t7("resultURL:" + resultURL);
						String usetestmode = sarr[2];
						usetestmode.substring("usetestmode=".length());
						// Reports status 0 with the new trade number before the plugin opens.
						status = 0;
						upload();
						// A return of -1 means the plugin is not available; the install is then
						// offered and, if it starts, isWating makes onResume call startPay again.
						if (UPPayAssistEx.startPay(P_PayWebActivity.this,
								null, null, tn, "00") == -1) {
							boolean ir = UPPayAssistEx
									.installUPPayPlugin(P_PayWebActivity.this);
							if (ir) {
								Toast.makeText(P_PayWebActivity.this,
										"完成支付需要安装银联支付控件！", Toast.LENGTH_SHORT)
										.show();
								isWating = true;
							} else {
								Toast.makeText(P_PayWebActivity.this.getContext(),
										"安装失败！", Toast.LENGTH_SHORT)
										.show();
							}
						}
					}
				} else {
					webView.loadUrl(url);
				}
				return true;
			}
		});
		switch (type) {
		case TYPE_PHONE:
			titleView.setText("话费充值");
			url = URL_PHONE;
			break;
		case TYPE_WATER:
			titleView.setText("水费");
			url = URL_WATER;
			break;
		case TYPE_GAS:
			titleView.setText("燃气费");
			url = URL_GAS;
			break;
		case TYPE_ELECTRIC:
			titleView.setText("电费");
			url = URL_ELECTRIC;
			break;
		}
		// Guests are identified by the device IMEI, logged-in users by their uid.
		if (!Constant.isLogined()) {
			uid = AppUtil.getImei();
		} else {
			uid = Constant.getUid() + "";
		}
		url += ("?uid=" + uid);
		webView.loadUrl(url);
		return layout;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a returned Intent is handled; with none, the screen stays open.
		if (data != null) {
			// -2 marks an unrecognized pay_result, which skips the report but still finishes the
			// activity.
			int intr = -2;
			String str = data.getExtras().getString("pay_result");
			if (str.equalsIgnoreCase("success")) {
				Toast.makeText(getContext(), "支付成功！", Toast.LENGTH_SHORT).show();
				intr = 0;
			} else if (str.equalsIgnoreCase("fail")) {
				Toast.makeText(getContext(), "支付失败！", Toast.LENGTH_SHORT).show();
				intr = 1;
			} else if (str.equalsIgnoreCase("cancel")) {
				Toast.makeText(getContext(), "取消支付！", Toast.LENGTH_SHORT).show();
				intr = -1;
			}
			if (intr != -2) {
				// The code is appended as text, so a failed payment adds "1" to the end of
				// resultURL and sets status to 2.
				resultURL += intr;
				DataManager.get().request(resultURL);
				switch (intr) {
				case -1:
					status = 3;
					break;
				case 0:
					status = 1;
					break;
				case 1:
					status = 2;
					break;
				}
				upload();
			}
			finish();
		}
	}

	private void upload() {
		// Nothing is sent for guests, since the report uses the community and user guids of a
		// logged-in user.
		if (Constant.isLogined()) {
			String url = Constant.url_community + "/v1/lifepayment/pay_notify";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			url += ("?type=" + type);
			url += ("&community_guid=" + Constant.getCommunity_guid());
			url += ("&status=" + status);
			url += ("&tn=" + tn);
			url += ("&user_guid=" + Constant.getUser_guid());
			try {
				// Only returnUrl is percent-encoded; if encoding throws, the parameter is left
				// off.
				url += ("&returnUrl=" + URLEncoder.encode(resultURL, "UTF-8"));
			} catch (Exception e) {

			}
			// The params list stays empty because every value is in the query string, and both
			// callbacks ignore the outcome.
			DataManager.get().requestNew(url, true, params, null,
					new DataLinstener() {
						@Override
						public void onFail(DataResult dataResult) {

						}

						@Override
						public void onCompleted(DataResult dataResult) {

						}
					});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (webView != null) {
			webView.resumeTimers();
		}
		if (isWating) {
			// Starts the payment again after the user returns from the plugin installer, then
			// clears the flag so this runs once.
			UPPayAssistEx.startPay(this, null, null, tn, "00");
			isWating = false;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (webView != null) {
			// pauseTimers pauses timers for all WebViews in the process, which is why onResume
			// resumes them.
			webView.pauseTimers();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			webView.destroy();
		}
	}

	@Override
	public void onBackPressed() {
		// Back steps through the web page history before leaving the screen.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
