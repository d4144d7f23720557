// Stand-in for the Aliyun push SDK's PushServiceFactory: gives the process's one CloudPushService. No
// push server is reached: register and bind always succeed, answering on the main thread, and the
// device id is a random UUID made once per process.
// Test hook: PushServiceFactory.getBoundAccountForTest() -> the account bound now (null when none).
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.UUID;

public class PushServiceFactory {

	private static final LocalPushService service = new LocalPushService();

	/**
	 * Does nothing in this stub, unlike the SDK's init, which sets up the push channel.
	 */
	public static void init(Context context) {
	}

	public static CloudPushService getCloudPushService() {
		return service;
	}

	public static String getBoundAccountForTest() {
		return service.account;
	}

	private static class LocalPushService implements CloudPushService {

		private final Handler handler = new Handler(Looper.getMainLooper());
		private final String deviceId = UUID.randomUUID().toString().replace("-", "");
		private String account;

		@Override
		public void register(Context context, CommonCallback callback) {
			succeed(callback, deviceId);
		}

		@Override
		public String getDeviceId() {
			return deviceId;
		}

		@Override
		public void bindAccount(String account, CommonCallback callback) {
			this.account = account;
			succeed(callback, account);
		}

		@Override
		public void unbindAccount(CommonCallback callback) {
			String unbound = account;
			account = null;
			succeed(callback, unbound);
		}

		private void succeed(final CommonCallback callback, final String response) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					callback.onSuccess(response);
				}
			});
		}
	}
}
