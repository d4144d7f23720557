/*
 * Sets up a WebView with JavaScript, a single-column layout and zoom support, and loads HTML from
 * a string. onResume and onStop resume and pause the WebView timers, and onDestroy destroys the
 * view.
 */
package com.android.silin.ui.view;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cc.hj.android.labrary.ui.UIConstants;

public class BaseWebView extends WebView implements UIConstants {
	private final String mimeType = "text/html";
	private final String encoding = "utf-8";

	public BaseWebView(Context context) {
		super(context);
		this.setBackgroundColor(COLOR_BG);
		getSettings().setJavaScriptEnabled(true);
		setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		WebSettings settings = getSettings();
		// 设置webview推荐使用的窗口，使html界面自适应屏幕
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// 设置是否支持缩放
		settings.setSupportZoom(true);
	}

	public void setDesc(String text) {
		// Concatenating with "" turns a null text into the word null. With no base URL, relative
		// links in the HTML have no base to resolve against.
		loadDataWithBaseURL(null, "" + text, mimeType, encoding, null);
	}

	public void onDestroy() {
		this.destroy();
	}

	@Override
	public void onResume() {
		// Replaces WebView.onResume without calling it. resumeTimers and pauseTimers affect every
		// WebView in the process, not only this one.
		this.resumeTimers();
	}

	public void onStop() {
		this.pauseTimers();
	}
}
