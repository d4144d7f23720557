// Stand-in for the Aliyun push SDK's CloudPushService: registering the device for push and binding an
// account to it. PushServiceFactory gives the one instance.
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {

	void register(Context context, CommonCallback callback);

	String getDeviceId();

	void bindAccount(String account, CommonCallback callback);

	void unbindAccount(CommonCallback callback);
}
