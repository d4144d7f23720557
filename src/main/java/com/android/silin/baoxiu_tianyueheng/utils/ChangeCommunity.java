/*
 * Switches the app's current community and house and reloads what depends on them, keeping all
 * state in static fields shared by every call. One path starts at loadHouseListByCommunityGuid,
 * which picks a role for communityGuid. loadCommunity then fetches the community and, because
 * noHouse was set, goes on to loadPermission. The other path, ChangeHouse, fetches details for
 * houseGuid, copies them into role and also ends in loadPermission. A successful permission load
 * clears noHouse and calls refreshAndIntent, which pushes community, role and permission to
 * IndexActivity and hands permission to ALiYunReceiver.
 */
package com.android.silin.baoxiu_tianyueheng.utils;

import com.android.silin.AppContext;
import com.veldelor.single.R;

import android.content.Context;
import android.util.Log;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.utils.LOG;
import cc.hj.android.labrary.utils.PreferenceUtil;

import com.android.silin.Constant;
import com.android.silin.data.DataManager;
import com.android.silin.index.HomeMainUI;
import com.android.silin.index.IndexActivity;
import com.android.silin.java_new.Parser_Java_new;
import com.android.silin.java_new.TO_Community;
import com.android.silin.java_new.TO_Permission;
import com.android.silin.java_new.TO_Role;
import com.android.silin.receiver.ALiYunReceiver;
import com.google.gson.reflect.TypeToken;
import com.lanrilor.util.ZDevBeanUtils;

import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ChangeCommunity {
	/**
	 * Must be set before a permission load completes, because refreshAndIntent passes it to
	 * ALiYunReceiver.intentType.
	 */
	public static Context context;
	
	public static String communityGuid;
	public static String houseGuid;
	/**
	 * Starts as the role Constant holds when the class is first loaded. The house list lookup
	 * later replaces it, and ChangeHouse fills it in.
	 */
	public static TO_Role role = Constant.getRole();
	public static TO_Community community;
	public static TO_Permission permission;

	/**
	 * Passed unchanged to ALiYunReceiver.intentType; nothing in this class assigns it.
	 */
	public static String permissionName;
	/**
	 * The house list lookup sets this true so that a successful community load continues into
	 * loadPermission; it is cleared once permissions arrive.
	 */
	public static boolean noHouse;
	
	

	/*
	 * 
	 * 根据communityGuid获取社区信息
	 * */
	public static void loadCommunity() {
		String url = Constant.url_community + "/v1/community/info?community_guid=" + communityGuid;
		DataManager.get().requestNewGet(url, false, new Parser_Java_new("community"), new DataLinstener() {
			@Override
			public void onCompleted(DataResult result) {
				Log.e("ALiYunReceiver", "--loadCommunity--网络加载 社区成功!" + result);
				// Success needs the "0000" code and a JSON payload. Any other response, or a
				// payload that does not map to TO_Community, only logs through onFail.
				if (result.response_code != null && result.to_json != null && result.response_code.equals("0000")) {
					community = ZDevBeanUtils.json2Bean(result.to_json, TO_Community.class);
					if (community == null) {
						onFail(result);
					} else {
						Constant.setCommunity(community);
						if (HomeMainUI.instance != null) {
							HomeMainUI.instance.refreshBanner();
							Log.e("ALiYunReceiver", "--loadCommunity--//刷新轮播图!" + result);
						}

						if (noHouse) {
							loadPermission();
						}
					}
				} else {
					onFail(result);
				}
			}

			@Override
			public void onFail(DataResult result) {
				Log.e("ALiYunReceiver", "--loadCommunity--加载 社区失败!" + result);
			}
		});
	}

	public static  void loadHouseListByCommunityGuid() {
		Log.e("ALiYunReceiver", "-----communityGuid--->" + communityGuid);
		String url = Constant.url_sso + "/v1/role/community/" + communityGuid + "/house";
		DataManager.get().requestNewGet(url, true, new Parser_Java_new("userHouse"), new DataLinstener() {
			@Override
			public void onCompleted(DataResult result) {
				List<TO_Role> list = ZDevBeanUtils.json2List(result.to_json, new TypeToken<List<TO_Role>>() {
				}
						.getType());
				Log.e("ALiYunReceiver", "----loadHouseListByCommunityGuid---选社区 获取房间成功----》" + result.resultString);
				// With no houses, role is cleared and houseGuid keeps its previous value. With one
				// or more, the first entry wins, so three houses still select list.get(0).
				if (list == null || list.isEmpty()) {
					Log.e("ALiYunReceiver", "----loadHouseListByCommunityGuid---//没有房间！  ");
					role = null;
					noHouse = true;
					loadCommunity();
				} else if (list.size() >= 1) {
					role = list.get(0);
					houseGuid = role.houseGuid;
					noHouse = true;
					Log.e("ALiYunReceiver", "---loadHouseListByCommunityGuid---选社区 获取房间成功！  一个房间 --------  " + houseGuid + "---role.house_guid--->" + role.house_guid);
					loadCommunity();

				}
			}

			@Override
			public void onFail(DataResult result) {
				LOG.t7("选社区 获取房间失败！");
			}
		});
	}

	public static void loadPermission() {//加载权限
		Log.e("ALiYunReceiver", "--loadPermission--切房间,加载权限-1--communityGuid--->" + communityGuid + "----houseGuid--->" + houseGuid);
		// The key joins community, user and house, e.g. "to_permission_c1_u1_h1". It reads the
		// cached permission and also names the refresh-time preference written on success.
		String key = "to_permission_" + communityGuid + "_" + Constant.getUser_guid() + "_" + houseGuid;

		permission = Constant.getPermissionKey(key);
		Log.e("ALiYunReceiver", "--loadPermission--切房间，加载权限 网络-----");
		String url = Constant.url_sso + "/v1/user/permission";
		String body = null;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("communityGuid", "" + communityGuid);
			// When houseGuid is null the body carries only communityGuid.
			if (houseGuid != null) {
				jsonObject.put("houseGuid", houseGuid);
			}
			body = jsonObject.toString();
		} catch (Exception e) {
		}
		DataManager.get().requestNewPost(url, body, Constant.getToken(), null, new DataLinstener() {
			@Override
			public void onCompleted(DataResult result) {
				noHouse = false;
				Log.e("ALiYunReceiver", "--loadPermission--切房间，加载权限 网络  成功！---adapter.list--" + result);

				// The raw response string, not to_json, is mapped to TO_Permission; a null result
				// goes to onFail, which only logs.
				permission = ZDevBeanUtils.json2Bean(result.resultString, TO_Permission.class);
				if (permission == null) {
					onFail(result);
				} else {
					// Records when the permission for this community, user and house was last
					// fetched.
					PreferenceUtil.get().setLong("KEY_LAST_REFRESHPERMISSION_TIME_" + key, System.currentTimeMillis());
					Constant.setPermissions(permission);
					refreshAndIntent();
				}
			}

			@Override
			public void onFail(DataResult result) {
				Log.e("ALiYunReceiver", "--loadPermission--切房间，加载权限 网络  失败！---adapter.list--" + result.errorMsg);
			}
		});
	}

	public static void refreshAndIntent() {
		IndexActivity.onRefreshCommunity(community);
		IndexActivity.onRefreshRole(role);
		IndexActivity.onRefreshPermission(permission);
		ALiYunReceiver.intentType(context, permission, permissionName);

	}

	public static void ChangeHouse() {
		Log.e("ALiYunReceiver", "---获取房间信息--网络ChangeHouse-->" + houseGuid);
		String url = AppContext.get().getString(R.string.url_house_info);
		RequestParams params = new RequestParams(url);
		// Client id, token and app id come from Constant, the same header set that
		// upALiYunDeviceId sends.
		params.addHeader("X-ClientId", Constant.getClint_id());
		params.addHeader("Content-Type", "application/json;charset=utf-8");
		params.addHeader("X-Token", Constant.getToken());
		params.addHeader("X-App-Id", Constant.app_id);

		params.addBodyParameter("house_guid", houseGuid);

		x.http().request(HttpMethod.GET, params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				Log.e("ALiYunReceiver", "--ChangeHouse----onSuccess--" + result);
				if (result != null) {
					try {
						JSONObject jsonReslt = new JSONObject(result);
						// getJSONObject and getString throw when a key is missing. The catch below
						// swallows the exception, so role may be left partly updated and
						// loadPermission is not called.
						JSONObject obj2 = jsonReslt.getJSONObject("house");
						Log.e("ALiYunReceiver", "--ChangeHouse----onSuccess--obj2-->" + obj2);
						if (obj2 != null) {

							Log.e("ALiYunReceiver", "--ChangeHouse----onSuccess--obj2-----role--" + role);
							// A null role, as set when the community had no houses, is replaced by
							// a fresh TO_Role before the fields are copied.
							if (role == null) {
								role = new TO_Role();
							}
							role.house_guid = obj2.getString("house_guid");
							// Both house id fields and both address fields get the same value, so
							// code reading either name sees the new house.
							role.houseGuid = obj2.getString("house_guid");
							role.address = obj2.getString("address");
							role.houseDesc = obj2.getString("address");
							role.area = obj2.getString("area");
							role.build = obj2.getString("build");
							role.units = obj2.getString("units");
							role.house_number = obj2.getString("house_number");
							Constant.setRole(role);
							Log.e("ALiYunReceiver", "----刷新个人中心---1-Constant.getRole().address----》" + Constant.getRole().address + "--Constant.getRole().houseDesc----》" + Constant.getRole().houseDesc);
							loadPermission();
						}
					} catch (Exception e) {
						e.printStackTrace();

					}

				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Log.e("ALiYunReceiver", "--ChangeHouse----onError--" + ex);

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
