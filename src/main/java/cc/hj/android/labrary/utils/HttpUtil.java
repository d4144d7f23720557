/*
 * Fetches a URL with HttpURLConnection and returns the body as bytes, either directly through get
 * or through the callback flow of request. request runs get, lets the listener parse on the
 * fetching thread, and then posts onCompleted or onFaild to BaseApp's handler. The two failure
 * codes separate a failed fetch from a failed parse.
 */
package cc.hj.android.labrary.utils;

import cc.hj.android.labrary.base.BaseApp;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class HttpUtil {

	public interface HttpLoadLister {

		/**
		 * 在后台线程解析返回的数据
		 */
		void onParse(byte[] result) throws Exception;

		/**
		 * 解析成功后在主线程回调
		 */
		void onCompleted(byte[] result);

		/**
		 * 失败时在主线程回调
		 */
		void onFaild(int id, String faildInfo);
	}

	/**
	 * These are passed as the id to onFaild: FAILD_HTTP when get returned null, FAILD_PARSE when
	 * onParse threw.
	 */
	public static final int FAILD_HTTP = -1;
	public static final int FAILD_PARSE = -2;

	public static byte[] get(String url) {
		return get(url, null, -1, -1, null);
	}

	/**
	 * 读取 url 的内容；post 不为空时以 POST 发送，超时小于等于0时用默认值。失败返回 null
	 */
	public static byte[] get(String url, String post, int connectTimeout, int readTimeout, Map<String, String> headers) {
		HttpURLConnection conn = null;
		try {
			// From here on, any failure, including a malformed URL or a non-HTTP URL failing the
			// cast, lands in the catch and gives null.
			conn = (HttpURLConnection) new URL(url).openConnection();
			if (connectTimeout > 0) {
				conn.setConnectTimeout(connectTimeout);
			}
			if (readTimeout > 0) {
				conn.setReadTimeout(readTimeout);
			}
			if (headers != null) {
				for (Map.Entry<String, String> e : headers.entrySet()) {
					conn.setRequestProperty(e.getKey(), e.getValue());
				}
			}
			// Any non-null post, even an empty one, enables output, so the request carries a body;
			// the text is sent as UTF-8 bytes.
			if (post != null) {
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(post.getBytes(StandardCharsets.UTF_8));
				out.close();
			}
			// Only 200 counts as success; any other status, other 2xx codes included, returns null
			// without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			// Copies the body in 8 KB chunks until end of stream, so the whole response is held in
			// memory.
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			in.close();
			return bos.toByteArray();
		} catch (Exception e) {
			LOG.log("http", "get " + url + " : " + LOG.getStackTrace(e));
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 请求 url：isSync 为 false 时在新线程中执行。onParse 在请求线程，onCompleted / onFaild 在主线程
	 */
	public static void request(final String url, final String post, boolean isSync, final HttpLoadLister lister) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				final byte[] result = get(url, post, -1, -1, null);
				if (result == null) {
					faild(lister, FAILD_HTTP, "网络请求失败");
					return;
				}
				try {
					lister.onParse(result);
				} catch (Exception e) {
					faild(lister, FAILD_PARSE, "数据解析失败");
					return;
				}
				BaseApp.getHandler().post(new Runnable() {
					@Override
					public void run() {
						lister.onCompleted(result);
					}
				});
			}
		};
		if (isSync) {
			// This runs on the caller's thread, but the callbacks are still posted, so onCompleted
			// arrives later even in this mode.
			runnable.run();
		} else {
			new Thread(runnable).start();
		}
	}

	private static void faild(final HttpLoadLister lister, final int id, final String info) {
		BaseApp.getHandler().post(new Runnable() {
			@Override
			public void run() {
				lister.onFaild(id, info);
			}
		});
	}
}
