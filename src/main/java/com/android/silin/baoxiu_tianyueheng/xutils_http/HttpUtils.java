/*
 * Builds xUtils request parameters for a URL, with client id, JSON content type, token and app id
 * headers taken from Constant.
 */
package com.android.silin.baoxiu_tianyueheng.xutils_http;

import com.android.silin.Constant;

import org.xutils.http.RequestParams;

public class HttpUtils {
    private RequestParams params;

    public HttpUtils(String url) {
        // Header values are read once here, so a token refreshed later is not seen by an instance
        // that already exists.
        params = new RequestParams(url);
        params.addHeader("X-ClientId", Constant.getClint_id());
        params.addHeader("Content-Type", "application/json;charset=utf-8");
        params.addHeader("X-Token", Constant.getToken());
        params.addHeader("X-App-Id", Constant.app_id);

    }

    public RequestParams getParams() {
        return params;
    }
}
