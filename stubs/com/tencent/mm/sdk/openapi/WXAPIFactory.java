// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.WXAPIFactory and the IWXAPI it makes). There is
// no WeChat app here and billing answers unpaid: isWXAppInstalled() is false, and sendReq of a PayReq
// answers with a PayResp errCode -2 (cancelled by the user), delivered the way WeChat calls an app back:
// by starting the app's <package>.wxapi.WXPayEntryActivity, whose handleIntent hands it to onResp.
// Test hooks (only a test's own call changes these answers):
//   WXAPIFactory.setWXAppInstalledForTest(boolean installed)
//   WXAPIFactory.setPayErrCodeForTest(int errCode)   (0 = paid, -1 = failed, -2 = cancelled)
//   WXAPIFactory.getLastPayReqForTest() -> PayReq (the last pay request sent, or null)
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	private static final String EXTRA_RESP_TYPE = "wxapi_stub_resp_type";
	private static final String EXTRA_ERR_CODE = "wxapi_stub_err_code";

	private static boolean installed = false;
	private static int payErrCode = -2;
	private static PayReq lastPayReq;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				return installed;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (req.getType() != 5) {
					return false;
				}
				// No field of the pay request is checked here, unlike the real sendReq, which
				// returns false when the request fails its argument check.
				lastPayReq = (PayReq) req;
				final Intent intent = new Intent();
				intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
				intent.putExtra(EXTRA_RESP_TYPE, 5);
				intent.putExtra(EXTRA_ERR_CODE, payErrCode);
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						context.startActivity(intent);
					}
				});
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || intent.getIntExtra(EXTRA_RESP_TYPE, 0) != 5) {
					return false;
				}
				PayResp resp = new PayResp();
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -2);
				handler.onResp(resp);
				return true;
			}
		};
	}

	public static void setWXAppInstalledForTest(boolean isInstalled) {
		installed = isInstalled;
	}

	public static void setPayErrCodeForTest(int errCode) {
		payErrCode = errCode;
	}

	public static PayReq getLastPayReqForTest() {
		return lastPayReq;
	}
}
