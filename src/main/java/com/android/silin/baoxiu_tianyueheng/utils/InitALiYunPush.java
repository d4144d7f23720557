/*
 * Registers the device with Alibaba Cloud push, binds the logged-in user to it and reports the
 * device id to the app's server. initCloudChannel initializes the SDK and registers. On success it
 * stores the device id and, when a user guid is known, calls bindAccountToDeviceId. A successful
 * bind sets "isALiyunBind" and calls upALiYunDeviceId only while "isALiyunDeviceIdUp" is false.
 * That upload sets the flag true on success and false on error, so a failed upload is tried again
 * on a later bind.
 */
package com.android.silin.baoxiu_tianyueheng.utils;

import android.content.Context;
import android.util.Log;

import cc.hj.android.labrary.utils.PreferenceUtil;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.android.silin.Constant;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class InitALiYunPush {

    /**
     * 推送服务
     */
    private static CloudPushService pushService;
    /**
     * log tag
     */
    private static final String TAG = "AliyunApp";

    /**
     * 初始化阿里云平台推送服务
     */
    public static void initCloudChannel(Context applicationContext) {
        // init must run before getCloudPushService. If the service is null, this only logs and
        // nothing is registered.
        PushServiceFactory.init(applicationContext);
        pushService = PushServiceFactory.getCloudPushService();
        if (pushService != null) {
            pushService.register(applicationContext, new CommonCallback() {
                @Override
                public void onSuccess(String s) {
                    Log.d(TAG, "init cloudchannel success----设备号--->" + pushService.getDeviceId());
                    // The device id is saved before the user check, so it is stored even when no
                    // account gets bound.
                    PreferenceUtil.get().setString("ailiyunDeviceId", pushService.getDeviceId());
                    // If either the device id or the user guid is missing, binding is skipped
                    // until bindAccountToDeviceId is called again.
                    if (pushService.getDeviceId() != null && Constant.getUser_guid() != null) {
                        if (Constant.getUser_guid() != null) {

                            bindAccountToDeviceId(pushService, Constant.getUser_guid());

                        }
                    }
                }

                @Override
                public void onFailed(String errorCode, String errorMessage) {
                    Log.d(TAG, "init cloudchannel failerr:" + errorCode + " - message:" + errorMessage);

                }

            });
        } else {
            Log.i(TAG, "CloudPushService is null");
        }
    }

    /**
     * 绑定账号到设备
     */
    public static void bindAccountToDeviceId(final CloudPushService cloudPushService, final String account) {

        cloudPushService.bindAccount(account, new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                Log.d(TAG, " bindAccountToDeviceId--- onSuccess");
                PreferenceUtil.get().setBoolean("isALiyunBind", true);

                // The upload happens at most once per success flag; it is skipped if the device id
                // is null.
                if (!PreferenceUtil.get().getBoolean("isALiyunDeviceIdUp", false)) {
                    if (cloudPushService.getDeviceId() != null) {
                        upALiYunDeviceId(cloudPushService.getDeviceId());
                    }
                }

            }

            @Override
            public void onFailed(String s, String s1) {
                Log.d(TAG, " bindAccountToDeviceId----- onFailed");
                // A failed bind clears the bind flag but leaves "isALiyunDeviceIdUp" untouched.
                PreferenceUtil.get().setBoolean("isALiyunBind", false);

            }
        });
    }

    public static void unBindAccount(CloudPushService pushService) {
        // Only logs the result; no preference flag is reset here.
        pushService.unbindAccount(new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                Log.d(TAG, " unBindAccount -----onSuccess---");
            }

            @Override
            public void onFailed(String s, String s1) {
                Log.d(TAG, " unBindAccount -----onFailed--" + s + "----s1--->" + s1);
            }
        });
    }

    public static void upALiYunDeviceId(String aLiYunDeviceId) {
        // Without token, app id and client id, the method returns silently and the upload flag
        // stays as it was.
        if (Constant.getToken() != null && Constant.app_id != null && Constant.getClint_id() != null) {

            RequestParams params = new RequestParams(Constant.A_LI_YUN_DEVICEID_URL);
            params.addHeader("X-ClientId", Constant.getClint_id());
            params.addHeader("Content-Type", "application/json;charset=utf-8");
            params.addHeader("X-Token", Constant.getToken());
            params.addHeader("X-App-Id", Constant.app_id);
            params.addBodyParameter("deviceId", aLiYunDeviceId);
            params.addBodyParameter("platform", "ANDROID");

            // Sends deviceId and platform as a JSON body rather than as form fields.
            params.setAsJsonContent(true);
            Log.e("Info", "---upALiYunDeviceId--request-->");
            x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    Log.e(TAG, "----upALiYunDeviceId--onSuccess-->" + result);
                    PreferenceUtil.get().setBoolean("isALiyunDeviceIdUp", true);

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    Log.e(TAG, "----upALiYunDeviceId--onError->" + ex);
                    PreferenceUtil.get().setBoolean("isALiyunDeviceIdUp", false);
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }
}
