/*
 * Holds the app's configuration and session state in static fields. Class initialization reads
 * server base URLs and service keys from string resources, derives endpoint URLs from them, and
 * reloads the user, community, role and permission objects saved as JSON in preferences. The
 * setters keep memory and preferences in step, writing JSON or removing the key on null. The
 * getters expose derived values such as ids, guids and the mobile number, with fallbacks when
 * nothing is stored. Initialization needs AppContext.get() to already return the application
 * instance.
 */
package com.android.silin;

import android.content.res.Resources;

import cc.hj.android.labrary.utils.LOG;
import cc.hj.android.labrary.utils.PreferenceUtil;

import com.android.silin.java_new.TO_Community;
import com.android.silin.java_new.TO_Permission;
import com.android.silin.java_new.TO_Role;
import com.android.silin.java_new.TO_User;
import com.veldelor.single.R;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UpdateConfig;
import com.lanrilor.util.ZDevBeanUtils;
import com.app.config.AppConfig;

import java.util.UUID;

public class Constant {

	public static boolean isDingZhi() {
		return false;
	}

	public static String app_id;
	public static String url_sso;
	public static String url_community;
	public static String url;
	public static String url_qr;
	public static String url_biaoju;
	public static String CACHEPATH;
	public static String IMAGE_PATH;
	public static String url_shop;
	public static String url_shop_qt;
	public static String url_help_order;
	public static String url_help_list;
	public static long xg_access_id;
	public static String xg_access_key;
	public static String um_key;
	public static boolean isTest;
	public static String app_key;
	public static boolean has_applist;
	public static String wx_app_id;
	public static int ad_id;

	public static String aliyunAppKey;
	public static String aliyunAppSecret;
	public static String aliyunPushUrl;
	public static String newBaoXiuUrl;
	public static String WEIXIU_TYPE;
	public static String A_LI_YUN_DEVICEID_URL;

	public static String rankUrl;
	public static String NEWS_IN_MAP_URL;
	public static String REPAIRS_LOCATION_POSITION_URL;
	public static String IS_MAP_DISPLAY_URL;

	static {
		// Static initializers run in textual order, so this block runs before the endpoint
		// constants below, which is why url is already set when they concatenate it.
		Resources res = AppContext.get().getResources();
		app_id = res.getString(R.string.app_id);
		url_sso = res.getString(R.string.url_sso);
		// url and url_community hold the same value, the community base with the api path
		// appended.
		url = url_community = res.getString(R.string.url_community) + "/api";
		url_qr = res.getString(R.string.url_qr) + "/api.php";
		url_biaoju = res.getString(R.string.url_biaoju) + "/api/list";
		url_shop = res.getString(R.string.url_shop) + "/ecmoblie";
		url_shop_qt = url_shop + "/indexm.php";
		url_help_order = res.getString(R.string.url_help_order);
		url_help_list = res.getString(R.string.url_help_list);
		// Long.parseLong throws NumberFormatException if the resource is not a decimal number,
		// which aborts class initialization and makes every later use of Constant fail.
		xg_access_id = Long.parseLong(res.getString(R.string.xg_access_id));
		xg_access_key = res.getString(R.string.xg_access_key);
		um_key = res.getString(R.string.um_key);
		// Test mode is on only when the resource is exactly "1"; it also drives LOG.DEBUG, ad_id
		// (2 in test, 1 otherwise) and the update and feedback debug flags.
		isTest = res.getString(R.string.test).equals("1");
		app_key = res.getString(R.string.app_key);
		has_applist = false;
		wx_app_id = res.getString(R.string.wx_app_id);
		LOG.DEBUG = isTest;
		ad_id = isTest ? 2 : 1;
		aliyunAppKey = res.getString(R.string.aliyunAppKey);
		aliyunAppSecret = res.getString(R.string.aliyunAppSecret);
		aliyunPushUrl = res.getString(R.string.aliyunPushUrl);
		newBaoXiuUrl = res.getString(R.string.newBaoXiuUrl);
		WEIXIU_TYPE = newBaoXiuUrl + "/chime/api/v1/repairTask/repairType/list";
		A_LI_YUN_DEVICEID_URL = aliyunPushUrl + "/api/v1/push/device";
		rankUrl = newBaoXiuUrl + "/chime/api/v1/repairTask/";
		NEWS_IN_MAP_URL = newBaoXiuUrl + "/chime/api/v1/manager/repairTask/list";
		IS_MAP_DISPLAY_URL = newBaoXiuUrl + "/chime/api/v1/map/display";

		// These loaders run after the URLs are set; each leaves its field unset when no JSON is
		// stored.
		initUm();
		initUser();
		initCommunity();
		initRole();
		initPermission();
	}
	/**
	 * Assigned after the static block runs; within this class only setCommunity(TO_Community)
	 * writes it, while getCid reads the held community directly.
	 */
	public static int cid = -1;
	public static boolean hasWXPay = false;

	public static final String cache_help = "cache_help";
	public static final String cache_help_vc = cache_help + "_vc";
	public static final String cache_help_im = cache_help + "_im";
	/**
	 * Read through AppContext.get() during class initialization, so Constant must not be touched
	 * before the application instance is stored.
	 */
	public static String url_menjin = AppContext.get().getString(R.string.url_menjin);

	public static String tianyueheng_url_sso = AppContext.get().getString(R.string.url_tianyueheng_sso);

	/**
	 * Each endpoint is the url base with its name appended as is; no separator is added.
	 */
	public final static String api_get_getVersion = url + "getVersion";

	public final static String checkMobile = url + "checkMobile";
	public final static String api_register = url + "register";
	public final static String api_resetPwd = url + "resetPwd";
	public final static String api_changePwd = url + "changePwd";

	/**
	 * 添加家人信息
	 */
	public final static String api_add_family_member = url + "add_family_member";
	/**
	 * 获取我的亲情户
	 */
	public final static String api_my_familys = url + "my_familys";
	public final static String api_my_familys_info = url + "my_familys_info";
	/**
	 * 移出 删除家人
	 */
	public final static String api_remove_familys = url + "remove_familys";

	public final static String api_get_region = url + "get_region";
	/**
	 * 设置我的社区
	 */
	public final static String api_community = url + "community";
	/**
	 * 我的社区列表
	 */
	public final static String api_my_community_list = url + "my_community_list";
	public final static String feedback = url + "feedback";
	public final static String api_get_community_details = url + "get_community_info";

	public final static String api_get_news_list = url + "get_news_list";
	public final static String api_get_news_info = url + "get_news_info";
	public final static String api_get_notice_list = url + "get_notice_list";
	public final static String api_get_notice_info = url + "get_notice_info";
	public final static String api_get_zhengwutg_list = url + "get_zhengwutg_list";
	public final static String api_get_zhengwutg_info = url + "get_zhengwutg_info";
	public final static String api_get_system_notice_info = url + "get_system_notice_info";
	public final static String api_get_help_list = url + "get_help_list";
	public final static String api_get_baoxiu_info = url + "get_baoxiu_info";
	public final static String api_comment_baoxiu = url + "comment_baoxiu";
	public final static String api_get_bill_items = url + "get_bill_items";
	public final static String api_get_my_bills = url + "get_my_bills";
	public final static String api_get_bill_info = url + "get_bill_info";
	public final static String api_get_bill_status = url + "queryResult";
	public final static String api_get_order_info = url + "consume";
	public final static String api_edit_nickname = url + "edit_nickname";

	public final static String api_ignore_my_bill = url + "ignore_my_bill";
	public final static String api_noignore_my_bill = url + "cancel_ignore_my_bill";

	/**
	 * 在线缴费
	 */
	public final static String api_payment_live = url + "payment_live";
	public final static String api_queryTrade = url + "queryTrade";
	public final static String api_buildAlipayOrder = url + "buildAlipayOrder";
	public final static String api_buildWechatpayOrder = url + "buildWxPayOrder";
	/**
	 * 用户的户主认证(手机号码)
	 */
	public final static String valid_householder = url + "valid_householder";
	/**
	 * 用户的户主验证码认证
	 */
	public final static String valid_householder_code = url + "valid_householder_code";
	public final static String valid_member_passive = url + "valid_member_passive";
	public final static String valid_member_passive_code = url + "valid_member_passive_code";
	public final static String valid_member = url + "valid_member";
	public final static String valid_member_code = url + "valid_member_code";

	public final static String register = url + "register";
	public final static String login = url + "login";
	public final static String password_find_send = url + "password_find_send";
	public final static String password_find_code = url + "password_find_code";
	public final static String password_find_reset = url + "password_find_reset";

	public final static String regist_1 = url + "register_send_code";
	public final static String regist_2 = url + "register_verify_code";
	public final static String login_user = url + "login_user";

	public final static String verify_address = url + "verify_address";
	public final static String verify_user = url + "verify_user";
	public final static String verify_passive = url + "verify_passive";

	/**
	 * Assigned null after the static block, which does not touch it, so the first getClint_id call
	 * goes to preferences.
	 */
	private static String client_id = null;

	/**
	 * Loads the id from preferences on the first call and, if none is stored, generates "android."
	 * plus a random UUID and saves it, so the id stays stable across launches until preferences
	 * are cleared.
	 */
	public static String getClint_id() {
		if (client_id == null) {
			client_id = PreferenceUtil.get().getString("X-Client-Id", null);
		}
		if (client_id == null) {
			client_id = "android." + UUID.randomUUID().toString();
			PreferenceUtil.get().setString("X-Client-Id", client_id);
		}
		return client_id;
	}

	private static String pwd = null;

	/**
	 * Updates the in-memory copy and the stored value together; setUser calls this to save or
	 * clear the password.
	 */
	public static void setPwd(String pwd) {
		Constant.pwd = pwd;
		PreferenceUtil.get().setString("pwd", pwd);

	}

	/**
	 * Reads preferences only while the cached value is null, so after a null is saved each call
	 * reads the store again.
	 */
	public static String getPwd() {
		if (pwd == null) {
			pwd = PreferenceUtil.get().getString("pwd", null);
		}
		return pwd;

	}

	/**
	 * Not cached: every call reads the stored login token, so a change to it is seen at once.
	 */
	public static String getToken() {
		return PreferenceUtil.get().getString("loginToken", null);
	}

	public static boolean isLogined() {
		return getUser() != null;
	}

	/**
	 * These fields have no initializers; one added here would run after the static block and
	 * overwrite the values that initUser, initRole, initPermission and initCommunity restored.
	 */
	public static TO_User to_user;
	private static TO_Role to_role;
	private static TO_Permission to_permission;
	private static TO_Community to_community;

	/**
	 * Restores the user saved by setUser under the key to_user.
	 */
	private static void initUser() {
		String k = "to_user";
		String to_user_json = PreferenceUtil.get().getString(k, null);
		if (to_user_json != null) {
			to_user = ZDevBeanUtils.json2Bean(to_user_json, TO_User.class);
		}

	}

	public static TO_User getUser() {
		return to_user;
	}

	/**
	 * A non-null user is saved as JSON and, when its inner user has a password, that password is
	 * saved too; null clears both the stored user and the password. A non-null argument must carry
	 * a non-null inner user object, since its pwd is read.
	 */
	public static void setUser(TO_User user) {
		Constant.to_user = user;
		String k = "to_user";
		if (to_user != null) {
			PreferenceUtil.get().setString(k, ZDevBeanUtils.bean2Json(user));
			if (user.user.pwd != null) {
				setPwd(user.user.pwd);
			}
		} else {
			setPwd(null);
			PreferenceUtil.get().remove(k);
		}
	}

	public static String getMobile() {
		// Returns an empty string rather than null when no user or mobile is held; getNickName
		// does the same, while getAvatar returns null.
		return getUser() != null && getUser().user.mobile != null ? getUser().user.mobile : "";
	}

	public static String getNickName() {
		return getUser() != null && getUser().user.nickName != null ? getUser().user.nickName : "";
	}

	public static String getAvatar() {
		return getUser() != null && getUser().user.avatar != null ? getUser().user.avatar : null;
	}

	public static String getUser_guid() {
		TO_User t = getUser();
		return t != null ? t.user.userGuid : null;
	}

	/**
	 * Returns -1 when no user is logged in.
	 */
	public static int getUid() {
		TO_User t = getUser();
		return t != null ? t.user.uid : -1;
	}

	/**
	 * Builds a per-community, per-user, per-house key; for example community c1, user u1 and house
	 * h1 give to_permission_c1_u1_h1, and any missing part appears as null in the key.
	 */
	public static String getPermissionKey() {
		return "to_permission" + "_" + getCommunity_guid() + "_" + getUser_guid() + "_" + getHouseGuid();
	}

	/**
	 * Reads and parses the permission JSON stored under the given key, returning null when nothing
	 * is stored there.
	 */
	public static TO_Permission getPermissionKey(String k) {
		String to_role_json = PreferenceUtil.get().getString(k, null);
		if (to_role_json != null) {
			return ZDevBeanUtils.json2Bean(to_role_json, TO_Permission.class);
		}
		return null;
	}

	/**
	 * Uses the plain key to_permission, the same one setPermissions writes.
	 */
	private static void initPermission() {
		String k = "to_permission";
		String to_role_json = PreferenceUtil.get().getString(k, null);
		if (to_role_json != null) {
			to_permission = ZDevBeanUtils.json2Bean(to_role_json, TO_Permission.class);
		}
	}

	public static TO_Permission getPermissions() {
		return to_permission;
	}

	/**
	 * Writes JSON under to_permission for a non-null value and removes the key for null, so a
	 * restart restores the same state.
	 */
	public static void setPermissions(TO_Permission to_permission) {
		Constant.to_permission = to_permission;
		String k = "to_permission";
		if (Constant.to_permission != null) {
			PreferenceUtil.get().setString(k, ZDevBeanUtils.bean2Json(to_permission));
		} else {
			PreferenceUtil.get().remove(k);
		}
	}

	/**
	 * Returns -1 when no community is held, matching the initial value of the static cid field.
	 */
	public static int getCid() {
		TO_Community t = getCommunity();
		return t != null ? t.cid : -1;
	}

	public static String getCommunity_guid() {
		TO_Community t = getCommunity();
		return t != null ? t.community_guid : null;
	}

	public static String getCommunity_name() {
		TO_Community t = getCommunity();
		return t != null ? t.name : null;
	}

	public static void initCommunity() {
		String k = "to_community";
		String to_community_json = PreferenceUtil.get().getString(k, null);
		if (to_community_json != null) {
			to_community = ZDevBeanUtils.json2Bean(to_community_json, TO_Community.class);
		}
	}

	public static TO_Community getCommunity() {
		return to_community;
	}

	/**
	 * Reads the per-guid copy written by setCommunity(String, TO_Community) and parses it.
	 */
	public static TO_Community getCommunity(String community_guid) {
		String k = "to_community" + "_" + community_guid;
		String to_community_json = PreferenceUtil.get().getString(k, null);
		return ZDevBeanUtils.json2Bean(to_community_json, TO_Community.class);
	}

	/**
	 * A null community is ignored, so an existing per-guid entry is never removed here.
	 */
	public static void setCommunity(String community_guid, TO_Community to_community) {
		String k = "to_community" + "_" + community_guid;
		if (to_community != null) {
			PreferenceUtil.get().setString(k, ZDevBeanUtils.bean2Json(to_community));
		}
	}

	/**
	 * Saves the community both as current and under its guid, then copies its cid into the static
	 * cid and AppConfig.id_community; null is ignored, so this cannot clear the current community.
	 */
	public static void setCommunity(TO_Community t) {
		if (t != null) {
			to_community = t;
			PreferenceUtil.get().setString("to_community", ZDevBeanUtils.bean2Json(t));
			setCommunity(t.community_guid, t);
			cid = to_community.cid;
			AppConfig.id_community = cid;
		}
	}

	public static String getHouseGuid() {
		TO_Role t = getRole();
		return t != null ? t.houseGuid : null;
	}

	/**
	 * When no role is held in memory it rereads to_role from preferences on each call, returning
	 * null if nothing is stored.
	 */
	public static TO_Role getRole() {
		if (to_role != null) {
			return to_role;
		}
		String to_role_json = PreferenceUtil.get().getString("to_role", null);
		if (to_role_json != null) {
			to_role = ZDevBeanUtils.json2Bean(to_role_json, TO_Role.class);
		}
		return to_role;
	}

	/**
	 * Syncs paired fields before saving: houseGuid with house_guid, and houseDesc with address,
	 * the first of each pair winning when both are set. For example, houseGuid null and house_guid
	 * h1 leave both as h1. The role object itself is modified, and the saved JSON includes the
	 * synced values.
	 */
	public static void setRole(TO_Role role) {
		Constant.to_role = role;
		if (Constant.to_role != null) {
			if (to_role.houseGuid != null) {
				to_role.house_guid = to_role.houseGuid;
			} else if (to_role.house_guid != null) {
				to_role.houseGuid = to_role.house_guid;
			}

			if (to_role.houseDesc != null) {
				to_role.address = to_role.houseDesc;
			} else if (to_role.address != null) {
				to_role.houseDesc = to_role.address;
			}
			PreferenceUtil.get().setString("to_role", ZDevBeanUtils.bean2Json(role));
		} else {
			PreferenceUtil.get().remove("to_role");
		}

	}

	private static void initRole() {
		String to_role_json = PreferenceUtil.get().getString("to_role", null);
		if (to_role_json != null) {
			to_role = ZDevBeanUtils.json2Bean(to_role_json, TO_Role.class);
		}
	}

	/**
	 * Update and feedback debug modes follow isTest; nothing is set when um_key is null.
	 */
	private static void initUm() {
		if (um_key != null) {
			UpdateConfig.setDebug(isTest);
			FeedbackAgent.setDebug(isTest);
		}
	}
}
