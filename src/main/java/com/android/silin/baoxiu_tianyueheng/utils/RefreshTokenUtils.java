/*
 * Logs in again with the last saved phone number and the password held by Constant, then stores
 * the returned token and user. getToken builds a JSON body holding the password, posts it to the
 * login path under Constant.url_sso, and handles the reply in an anonymous DataLinstener. When the
 * reply parses to a user, it saves the token under loginToken, sets Constant's user, broadcasts
 * tokenRefreshed and binds the user guid to the push service. A null parse result calls onFail,
 * which opens the login screen.
 */
package com.android.silin.baoxiu_tianyueheng.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.utils.PreferenceUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.android.silin.Constant;
import com.android.silin.data.DataManager;
import com.android.silin.java_new.TO_User;
import com.belvirix.lst.activity.R_LoginActivity;

import org.json.JSONObject;

public class RefreshTokenUtils {
	/**
	 * Synchronized on the class, so concurrent callers enter one at a time.
	 */
	public synchronized static void getToken(final Context context) {
		String tel = PreferenceUtil.get().getString("tel_last", null);
		final String password = Constant.getPwd();
		
		// Without a saved phone number or password there is nothing to log in with, so the method
		// returns at once and neither listener callback runs.
		if(tel==null || password==null){
			return;
		}
		
		DataLinstener dataLinstener = new DataLinstener() {
			@Override
			public void onCompleted(DataResult dataResult) {
				// A null result string leads to no action: the success path is skipped and onFail
				// is not called.
				if (dataResult.resultString != null) {
					try {
						Log.e("TokenLogTag", "----**--登录成功！--》" + dataResult.resultString);
						TO_User user = JSON.parseObject(dataResult.resultString,
								TO_User.class);
						if (user != null) {
							// Copies the password used for the request onto the parsed user before
							// the user is stored in Constant.
							user.user.pwd = password;
							Log.e("TokenLogTag", "----**--登录成功！---user.user.token-----》");
							// 存 token
							PreferenceUtil.get().setString("loginToken",user.user.token );
							
							Constant.setUser(user);
							Log.e("TokenLogTag", "----**--登录成功！----解析成功！---》" + user);
							// The broadcast is sent only after the token and user have been
							// stored, so receivers that read them get the new values.
							context.sendBroadcast(new Intent("tokenRefreshed"));
							
							CloudPushService pushService = PushServiceFactory.getCloudPushService();
							// Binding needs both a push service and a user guid; if either is null
							// it is skipped.
							if(pushService!=null && user.user.userGuid != null){
								InitALiYunPush.bindAccountToDeviceId(pushService,user.user.userGuid);
							}
							
							
						} else {
							onFail(dataResult);
						}
					} catch (Exception e) {

						// A parse or processing exception is only logged; the login screen is not
						// opened in this case.
						e.printStackTrace();
						Log.e("TokenLogTag", "----**--登录成功！----解析失败！--》" + dataResult.resultString);
					}
				}
			}

			@Override
			public void onFail(DataResult dataResult) {

				// Starts the login activity from the context passed to getToken.
				context.startActivity(new Intent(context,R_LoginActivity.class));
			}
		};

		// 请求参数
		String url = Constant.url_sso + "/v1/login/" + tel; // 请求URL
		// If building the JSON throws, jsonData stays null and the request is still sent.
		String jsonData = null;
		try {
			JSONObject o = new JSONObject();
			o.put("password", password);
			jsonData = o.toString();
		} catch (Exception e2) {
		}

		// 请求
		DataManager.get().requestNewPost(url, jsonData, false, null, dataLinstener);
	}
}
