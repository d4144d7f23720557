/*
 * Shows one system notice. With an "id" intent extra, it fetches the notice from the community
 * server and shows either its linked page in a WebView or its text in a BaseWebView. Without that
 * extra, it falls back on the static id, url and isUrl values, which outlive any one instance of
 * the activity. Whichever path shows content also calls onReaded, which asks the server to mark
 * the notice read and then refreshes the notice list and index screens through their static
 * instances. Both web views follow the activity's onStop, onResume and onDestroy.
 */
package com.belvirix.lst.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.ui.UIConstants;
import cc.hj.android.labrary.ui.UIUtil;
import cc.hj.android.labrary.utils.LOG;

import com.android.silin.Constant;
import com.android.silin.data.DataManager;
import com.android.silin.data.nt.Parser_Nt;
import com.android.silin.data.nt.TONotice;
import com.android.silin.index.IndexActivity;
import com.android.silin.ui.view.BaseWebView;
import com.android.silin.ui.view.TitleView;
import com.veldelor.single.R;
import com.lanrilor.activity.ZDevActivity;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Builds its whole view tree in code, and the request callbacks add views to layout after
 * initContentView has returned.
 */
@SuppressLint("UseSparseArrays")
public class H_SystemInfoDetailActivity extends ZDevActivity implements UIConstants {

    /**
     * Static, so the notice id survives between launches; requestData and onReaded both send
     * whatever it holds.
     */
    public static String id;
    /**
     * Page address loaded by init4Url; this class sets it only from a notice reply whose url is
     * not empty.
     */
    public static String url;

    /**
     * Chooses init4Url over init4Desc only when the intent has no id extra; this class never
     * assigns it.
     */
    public static boolean isUrl = false;
    /**
     * Checked by onReaded before it sends a read mark; this class only reads it, so while it is
     * false every onReaded call sends a request.
     */
    public static boolean isReaded = false;

    LinearLayout layout;
    TitleView titleView;
    WebView webView;
    BaseWebView baseWebView;
    /**
     * Loading page laid over the content area while a notice request is pending; it stays in
     * layout and is only hidden afterwards.
     */
    View loadingLayout;

    @Override
    public void initData() {
    }

    @Override
    public void initViewListener() {
    }

    @Override
    public View initContentView() {
        layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setFocusableInTouchMode(true);
        layout.requestFocus();

        titleView = new TitleView(this);
        titleView.setText("系统消息");
        layout.addView(titleView, LayoutParams.MATCH_PARENT, UIUtil.scaleInt(147));

        // The local shadows the static field, and an empty or missing extra leaves the static id
        // untouched, so the fallback branches reuse the last id.
        String id = this.getIntent().getStringExtra("id");
        if (!TextUtils.isEmpty(id)) {
            H_SystemInfoDetailActivity.id = id;
            requestData();
        } else {
            // Example: launched with no extra while isUrl is true, the screen loads the static url
            // directly and sends no notice request.
            if (isUrl) {
                init4Url();
            } else {
                init4Desc();
            }
        }
        return layout;
    }

    private void init4Url() {
        webView = new WebView(this);
        layout.addView(webView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        // Downloads are not handled in the WebView; the link goes to whatever app answers
        // ACTION_VIEW for it, and startActivity throws ActivityNotFoundException when none does.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, final String userAgent, final String contentDisposition,
                    final String mimetype, final long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        // Returning true after loading the link in the same view keeps followed links inside this
        // screen, which gives onBackPressed a history to step back through.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // Reads the static url, so it must be set before this runs; the requestData path sets it
        // just before calling here.
        webView.loadUrl(url);

        // Marks the notice read as soon as loading starts, not when the page finishes.
        onReaded();
    }

    @Override
    public void onBackPressed() {
        // Back steps through page history first and leaves the screen only when there is none;
        // baseWebView history is not consulted.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
        if (baseWebView != null) {
            baseWebView.onDestroy();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (webView != null) {
            // pauseTimers affects every WebView in the process, not only this one, so onResume
            // calls resumeTimers to undo it.
            webView.pauseTimers();
        }
        if (baseWebView != null) {
            baseWebView.onStop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (baseWebView != null) {
            baseWebView.onResume();
        }
        if (webView != null) {
            webView.resumeTimers();
        }
    }

    private void init4Desc() {
        requestData();
    }

    @Override
    public int initLayoutView() {
        return LayoutParams.MATCH_PARENT;
    }

    private void requestData() {
        loadingLayout = inflate(R.layout.loading_page);
        layout.addView(loadingLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        loadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // swallow clicks while the loading page is shown
            }
        });
        String url = Constant.url_community + "/v1/sysnotice/notice_info";
        List<NameValuePair> params = DataManager.getNoticeParams(id);
        // Parser_Nt parses the reply before the listener gets it; onCompleted expects status 1
        // with a TONotice in dataResult.to.
        DataManager.get().requestNew(url, false, params, new Parser_Nt(), new DataLinstener() {

            @Override
            public void onCompleted(final DataResult dataResult) {
                loadingLayout.setVisibility(View.GONE);
                if (dataResult.status == 1) {
                    TONotice to = (TONotice) dataResult.to;
                    // A notice with a url is shown as a page, and returning here skips the
                    // onReaded at the end because init4Url already called it.
                    if (!TextUtils.isEmpty(to.url)) {
                        H_SystemInfoDetailActivity.url = to.url;
                        init4Url();
                        return;
                    } else {
                        baseWebView = new BaseWebView(getContext());
                        // WRAP_CONTENT height lets the text view size to its content rather than
                        // fill the screen.
                        layout.addView(baseWebView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        baseWebView.onResume();
                        baseWebView.setDesc("" + to.content);
                    }
                } else {
                    // A server message takes priority; only without one does onFail show its
                    // generic toast, and onFail hides the loading page a second time.
                    if (!TextUtils.isEmpty(dataResult.info)) {
                        toast(dataResult.info);
                    } else {
                        onFail(dataResult);
                    }
                    // Going by the toast, code 0504 means the notice was deleted: both list tabs
                    // are refreshed, the user is told, and the screen closes, while onReaded below
                    // still runs.
                    if (dataResult.errorMsg.equals("0504")) {
                        if (H_SystemInfoActivity.instance != null) {
                            H_SystemInfoActivity.instance.onRefresh(0);
                            H_SystemInfoActivity.instance.onRefresh(1);
                        }
                        toast("该消息已删除");
                        finish();
                    }
                }

                // Runs for any completed reply but a page (init4Url marks that one read), including
                // errors, so a read mark is requested even when the content failed to load.
                onReaded();
            }

            @Override
            public void onFail(final DataResult dataResult) {
                // Hides the overlay so the screen is usable again; no retry is offered and
                // onReaded is not called.
                loadingLayout.setVisibility(View.GONE);
                toast("获取系统消息失败！");
            }
        });
    }

    /**
     * Sends the read mark for the static id. On any completed reply it refreshes tabs 0 and 1 of
     * the notice list and notifies the index screen, each only when its static instance is not
     * null. Failures are ignored, so the mark is not retried.
     */
    private void onReaded() {
        if (!isReaded) {
            LOG.t7("onReaded");
            String url = Constant.url_community + "/v1/sysnotice/markread";
            List<NameValuePair> params = DataManager.getNoticeParams(id);
            DataManager.get().requestNew(url, false, params, new Parser_Nt(), new DataLinstener() {

                @Override
                public void onCompleted(final DataResult dataResult) {
                    if (H_SystemInfoActivity.instance != null) {
                        H_SystemInfoActivity.instance.onRefresh(0);
                        H_SystemInfoActivity.instance.onRefresh(1);
                    }
                    if (IndexActivity.instance != null) {
                        IndexActivity.instance.onSystemNoticeReaded();
                    }
                }

                @Override
                public void onFail(final DataResult dataResult) {
                }
            });
        }
    }

}
