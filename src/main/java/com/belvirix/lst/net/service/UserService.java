/*
 * Wraps the app's user-account HTTP endpoints: registration, login, password change and recovery,
 * nickname edits, family members, householder and member checks, address checks, community details
 * and a payment report. Every request map carries APPKey, and most also carry the current
 * community id read from AppConfig. Instance methods block on the calling thread and return a
 * ResponseCode, null or a boolean. Static methods start a new Thread per call and report through
 * Listener, where onSucceed and onFail post to the main Looper. The static validateMap is the only
 * map kept between calls.
 */
package com.belvirix.lst.net.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cc.hj.android.labrary.utils.LOG;

import com.android.silin.Constant;
import com.app.config.AppConfig;
import com.belvirix.lst.to.CommunityInfo;
import com.belvirix.lst.to.R_Result;
import com.belvirix.lst.to.R_User;
import com.belvirix.lst.to.ResponseCode;
import com.lanrilor.net.util.ZDevHttpUtil;
import com.lanrilor.util.ZDevBeanUtils;
import com.lanrilor.util.ZDevStringUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户信息相关
 * 
 */
public class UserService {
	/**
	 * Local failure code given to onFail when the server supplied none: a null reply, a reply that
	 * fails the JSON check, or a thrown exception. Server-sent codes come from r.status or
	 * r.error_code instead.
	 */
	public static final int ERROR_CODE_EXCEPTION = -100000;
	
	/**
	 * Class-wide map that register(tel, pwd, nickname) fills in place. It is static and never
	 * replaced in this class, so the four values put by one call stay in it for later calls on any
	 * instance.
	 */
	private static Map<String, String> validateMap = new HashMap<String, String>();

	/**
	 * 创建用户
	 * 
	 * @param tel           用户电话
	 * @param pwd           密码
	 * @param nickname      用户昵称
	 */
	public ResponseCode register(String tel, String pwd, String nickname) {
		String path = Constant.api_register;
		// Reuses the shared validateMap rather than a new map, so each call overwrites the same
		// APPKey, nickname, pwd and tel keys left by the previous call.
		Map<String, String> paramsMap = validateMap;
		if (paramsMap == null) {
			paramsMap = new HashMap<String, String>();
		}
		paramsMap.put("APPKey", Constant.app_key);
		paramsMap.put("nickname", nickname);
		paramsMap.put("pwd", pwd);
		paramsMap.put("tel", tel);
		
		String info = ZDevHttpUtil.doPostByURL(path, paramsMap);
		
		// Returns the parsed ResponseCode only when the body passes the JSON check and parses to a
		// non-null bean. A failed check or a null parse both end in null, so callers must test for
		// null before reading fields.
		if (ZDevStringUtils.isNoEmptyAndIsJson(info)) {
			ResponseCode res = ZDevBeanUtils.json2Bean(info, ResponseCode.class);
			if (res != null)
				return res;
		}

		return null;
	}

	/**
	 * 通过用户ID修改昵称
	 * 
	 * @param user_id       用户ID
	 * @param new_nickname  新昵称
	 */
	public ResponseCode edit_nickname(String user_id, String new_nickname) {
		String path = Constant.api_edit_nickname;
		// A fresh map per call, unlike register above, so nothing carries over between calls.
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("APPKey", Constant.app_key);
		paramsMap.put("nickname", new_nickname);
		paramsMap.put("id", user_id);

		// This is the only request here sent with doGetByURL; the others post their parameters.
		String info = ZDevHttpUtil.doGetByURL(path, paramsMap);

		if (ZDevStringUtils.isNoEmptyAndIsJson(info)) {
			ResponseCode res = ZDevBeanUtils.json2Bean(info, ResponseCode.class);
			if (res != null)
				return res;
		}

		return null;
	}

	/**
	 * 重置密码
	 * 
	 * @param tel   手机号
	 * @param newpwd 新密码
	 */
	public ResponseCode resetPwd(String tel, String newpwd) {
		String path = Constant.api_resetPwd;
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("APPKey", Constant.app_key);
		paramsMap.put("tel", tel);
		paramsMap.put("newpwd", newpwd);
		
		// Same pattern as register: the reply is handed back as a ResponseCode, or null when it is
		// not parsable JSON.
		String info = ZDevHttpUtil.doPostByURL(path, paramsMap);

		if (ZDevStringUtils.isNoEmptyAndIsJson(info)) {
			ResponseCode res = ZDevBeanUtils.json2Bean(info, ResponseCode.class);
			if (res != null)
				return res;
		}

		return null;
	}

	/**
	 * Reduces the reply to a boolean. It returns true only for a JSON body parsing to a
	 * ResponseCode with status 1. A status of 0, a parse failure and a null reply all give false,
	 * and the server's message is discarded.
	 */
	public boolean changePwd(String user_id, String new_pwd, String old_pwd) {
		String path = Constant.api_changePwd;
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("APPKey", Constant.app_key);
		paramsMap.put("userid", user_id);
		paramsMap.put("newpwd", new_pwd);
		paramsMap.put("oldpwd", old_pwd);

		String info = ZDevHttpUtil.doPostByURL(path, paramsMap);

		if (ZDevStringUtils.isNoEmptyAndIsJson(info)) {
			ResponseCode res = ZDevBeanUtils.json2Bean(info,
					ResponseCode.class);
			if (res != null && res.status == 1)
				return true;
		}
		return false;
	}
	
	/**
	 * Same boolean reduction as changePwd, with status 1 as success. The raw body is logged before
	 * parsing, so a failed add can be diagnosed from the log.
	 */
	public boolean addMember(String user_id, String name, String tel,String cid,String Invite_code,String relations) {
		String path = Constant.api_add_family_member;
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("APPKey", Constant.app_key);
		paramsMap.put("tel", tel);
		paramsMap.put("userid", user_id);
		paramsMap.put("name", name);
		paramsMap.put("cid", cid);
		paramsMap.put("invite_code", Invite_code);
		paramsMap.put("relations", relations);

		String info = ZDevHttpUtil.doPostByURL(path, paramsMap);
		LOG.test_1("addMember:    " + info);
		if (ZDevStringUtils.isNoEmptyAndIsJson(info)) {
			ResponseCode res = ZDevBeanUtils.json2Bean(info,ResponseCode.class);
			if (res != null && res.status == 1)
				return true;
		}
		return false;
	}
	
	
	/**
	 * Reports a payment outcome for the current community. The reply is treated as plain text, not
	 * JSON, and only the exact body "succeed" counts as success. Every other body, including an
	 * empty or null one, returns false.
	 */
	public boolean uploadLifePayment(int type,String returnUrl,int status,String tn,String uid){
		String path = Constant.api_payment_live;
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("APPKey", Constant.app_key);
		// The community id is read from AppConfig on each call, so the report goes to whichever
		// community is set at that moment.
		paramsMap.put("cid", ""+AppConfig.id_community);
		paramsMap.put("type", ""+type);
		try{
			paramsMap.put("returnUrl", URLEncoder.encode(returnUrl, "utf-8"));
		}catch(Exception e){
		}
		paramsMap.put("status", ""+status);
		// String concatenation turns a null tn or uid into the four-letter text "null" rather than
		// leaving the key out.
		paramsMap.put("tn", ""+tn);
		paramsMap.put("uid", ""+uid);
		
		String response = ZDevHttpUtil.doPostByURL(path, paramsMap);
		LOG.test_1("response ++>   "+response);
		if(!TextUtils.isEmpty(response)){
			// equals is exact and case-sensitive, so "Succeed", "succeed\n" or a JSON object
			// holding that word all return false.
			if(response.equals("succeed")){
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * Asks the server whether tel belongs to a householder of the current community, on a new
	 * thread, and returns at once. The outcome arrives later through listener on the main thread.
	 * Success here means status 100, unlike the status 1 or succeed 1 tests in the other calls.
	 * Failures carry r.status and r.info.
	 */
	public static void valid_householder(Context context,final String tel,final Listener listener){
		new Thread(){
			@Override
			public void run() {
				try {
					String path = Constant.valid_householder;
					Map<String,String> map = new HashMap<String, String>();
					map.put("APPKey", Constant.app_key);
					map.put("tel",tel);
					// AppConfig.id_community is read inside run(), when the thread executes, not
					// when valid_householder is called. A change made between the two is picked
					// up.
					map.put("cid",""+AppConfig.id_community);
					
					String response = ZDevHttpUtil.doPostByURL(path, map);
					LOG.test_1("response 11 :  "+response);
					
					// A null reply is reported as ERROR_CODE_EXCEPTION with the message "is null".
					// A non-null reply that isNoEmptyAndIsJson rejects is reported with "not json"
					// instead.
					if(response == null){
						onFail(ERROR_CODE_EXCEPTION, "is null", listener);
					}else{
						if(ZDevStringUtils.isNoEmptyAndIsJson(response)){
							// If json2Bean yields null, reading r.status throws a
							// NullPointerException. The catch below then reports it as
							// ERROR_CODE_EXCEPTION, with the stack trace as the message.
							R_Result r = ZDevBeanUtils.json2Bean(response, R_Result.class);
							if(r.status==100){
								onSucceed(response, r, listener);
								return;
							}else{
								// ""+r.info turns a missing info into the text "null", so this
								// branch never hands the listener a null message.
								onFail(r.status, ""+r.info, listener);
							}
						}else{
							onFail(ERROR_CODE_EXCEPTION, "not json", listener);
						}
					}
				} catch (Exception e) {
					LOG.test_1("valid_householder:   "+LOG.getStackTrace(e));
					// The whole stack trace text becomes the failure message passed to the
					// listener, after also being logged.
					onFail(ERROR_CODE_EXCEPTION, ""+LOG.getStackTrace(e), listener);
				}
			}
		}.start();
	}
	
	/**
	 * Submits the code and sid together with the phone number for the current community. Success
	 * requires succeed == 1, and failures report error_code and error_msg rather than status and
	 * info. The same applies to every succeed-based call below.
	 */
	public static void valid_householder_code(Context context,final String tel,final String code,final String sid,final Listener listener){
		new Thread(){
			@Override
			public void run() {
				try {
					String path = Constant.valid_householder_code;
					Map<String,String> map = new HashMap<String, String>();
					map.put("APPKey", Constant.app_key);
					map.put("cid",""+AppConfig.id_community);
					map.put("code",code);
					map.put("sid",sid);
					map.put("tel",tel);
					
					String response = ZDevHttpUtil.doPostByURL(path, map);
					LOG.test_1("response 22:  "+response);
					
					if(response == null){
						onFail(ERROR_CODE_EXCEPTION, "is null", listener);
					}else{
						if(ZDevStringUtils.isNoEmptyAndIsJson(response)){
							R_Result r = ZDevBeanUtils.json2Bean(response, R_Result.class);
							if(r.succeed==1){
								onSucceed(response, r, listener);
								return;
							}else{
								onFail(r.error_code, ""+r.error_msg, listener);
							}
						}else{
							onFail(ERROR_CODE_EXCEPTION, "not json", listener);
						}
					}
				} catch (Exception e) {
					onFail(ERROR_CODE_EXCEPTION, ""+LOG.getStackTrace(e), listener);
				}
			}
		}.start();
	}
	

	/**
	 * Sends a member's phone number with an invite code and a name for the current community. The
	 * phone goes under the key "tel_member" rather than "tel". The result uses the
	 * succeed/error_code contract.
	 */
	public static void valid_member_passive(Context context,final String tel,final String code,final String name,final Listener listener){
		new Thread(){
			@Override
			public void run() {
				try {
					String path = Constant.valid_member_passive;
					Map<String,String> map = new HashMap<String, String>();
					map.put("APPKey", Constant.app_key);
					map.put("tel_member",tel);
					map.put("invite_code",code);
					map.put("name",name);
					map.put("cid",""+AppConfig.id_community);
					
					String response = ZDevHttpUtil.doPostByURL(path, map);
					if(response == null){
						onFail(ERROR_CODE_EXCEPTION, "is null", listener);
					}else{
						LOG.test_1("response  55 :  "+response);
						if(ZDevStringUtils.isNoEmptyAndIsJson(response)){
							R_Result r = ZDevBeanUtils.json2Bean(response, R_Result.class);
							if(r.succeed==1){
								onSucceed(response, r, listener);
								return;
							}else{
								onFail(r.error_code, ""+r.error_msg, listener);
							}
						}else{
							onFail(ERROR_CODE_EXCEPTION, "not json", listener);
						}
					}
				} catch (Exception e) {
					onFail(ERROR_CODE_EXCEPTION, ""+LOG.getStackTrace(e), listener);
				}
			}
		}.start();
	}
	

	
	/**
	 * Checks a code and sid against tel for the current community, using the same
	 * succeed/error_code contract as valid_householder_code.
	 */
	public static void valid_member_passive_code(Context context,final String tel,final String code,final String sid,final Listener listener){
		new Thread(){
			@Override
			public void run() {
				try {
					String path = Constant.valid_member_passive_code;
					Map<String,String> map = new HashMap<String, String>();
					map.put("APPKey", Constant.app_key);
					map.put("tel",tel);
					map.put("code",code);
					map.put("sid",sid);
					map.put("cid",""+AppConfig.id_community);
					
					String response = ZDevHttpUtil.doPostByURL(path, map);
					LOG.test_1("response  66 :  "+response);
					if(response == null){
						onFail(ERROR_CODE_EXCEPTION, "is null", listener);
					}else{
						if(ZDevStringUtils.isNoEmptyAndIsJson(response)){
							R_Result r = ZDevBeanUtils.json2Bean(response, R_Result.class);
							if(r.succeed==1){
								onSucceed(response, r, listener);
								return;
							}else{
								onFail(r.error_code, ""+r.error_msg, listener);
							}
						}else{
							onFail(ERROR_CODE_EXCEPTION, "not json", listener);
						}
					}
				} catch (Exception e) {
					LOG.test_1("response  66 :  "+LOG.getStackTrace(e));
					onFail(ERROR_CODE_EXCEPTION, ""+LOG.getStackTrace(e), listener);
				}
			}
		}.start();
	}
	
	/**
	 * Sends the householder tel, the member's number and four address parts for the current
	 * community, judged by succeed == 1.
	 */
	public static void valid_member(Context context,final String tel,final String area,final String build,final String units,final String house_number,final String tel_moember,final String name,final Listener listener){
		new Thread(){
			@Override
			public void run() {
				try {
					String path = Constant.valid_member;
					Map<String,String> map = new HashMap<String, String>();
					map.put("APPKey", Constant.app_key);
					map.put("cid",""+AppConfig.id_community);
					map.put("tel",tel);
					// The key is sent exactly as spelled, "tel_moember"; the server must read that
					// same key for the value to arrive.
					map.put("tel_moember",tel_moember);
					map.put("area",area);
					map.put("build",build);
					map.put("units",units);
					map.put("house_number",house_number);
					
					String response = ZDevHttpUtil.doPostByURL(path, map);
					if(response == null){
						onFail(ERROR_CODE_EXCEPTION, "is null", listener);
					}else{
						LOG.test_1("response  33 :  "+response);
						if(ZDevStringUtils.isNoEmptyAndIsJson(response)){
							R_Result r = ZDevBeanUtils.json2Bean(response, R_Result.class);
							if(r.succeed==1){
								onSucceed(response, r, listener);
								return;
							}else{
								onFail(r.error_code, ""+r.error_msg, listener);
							}
						}else{
							onFail(ERROR_CODE_EXCEPTION, "not json", listener);
						}
					}
				} catch (Exception e) {
					onFail(ERROR_CODE_EXCEPTION, ""+LOG.getStackTrace(e), listener);
				}
			}
		}.start();
	}
	
	/**
	 * Same code-and-sid check as valid_member_passive_code, aimed at Constant.valid_member, and it
	 * logs only after the null test.
	 */
	public static void valid_member_code(Context context,final String tel,final String code,final String sid,final Listener listener){
		new Thread(){
			@Override
			public void run() {
				try {
					String path = Constant.valid_member_code;
					Map<String,String> map = new HashMap<String, String>();
					map.put("APPKey", Constant.app_key);
					map.put("cid",""+AppConfig.id_community);
					map.put("tel",tel);
					map.put("sid",sid);
					map.put("code",code);
					
					String response = ZDevHttpUtil.doPostByURL(path, map);
					if(response == null){
						onFail(ERROR_CODE_EXCEPTION, "is null", listener);
					}else{
						LOG.test_1("response  66 :  "+response);
						if(ZDevStringUtils.isNoEmptyAndIsJson(response)){
							R_Result r = ZDevBeanUtils.json2Bean(response, R_Result.class);
							if(r.succeed==1){
								onSucceed(response, r, listener);
								return;
							}else{
								onFail(r.error_code, ""+r.error_msg, listener);
							}
						}else{
							onFail(ERROR_CODE_EXCEPTION, "not json", listener);
						}
					}
				} catch (Exception e) {
					onFail(ERROR_CODE_EXCEPTION, ""+LOG.getStackTrace(e), listener);
				}
			}
		}.start();
	}
	
	/**
	 * Static overload separate from the instance register. It posts nickname, pwd and the
	 * caller-supplied uid, aid and sid to Constant.register. Success is status 1; otherwise the
	 * listener gets status and info.
	 */
	public static void register(Context context,final String nickname,final String pwd,final String uid,final String aid,final String sid,final Listener listener){
		new Thread(){
			@Override
			public void run() {
				try {
					String path = Constant.register;
					Map<String,String> map = new HashMap<String, String>();
					map.put("APPKey", Constant.app_key);
					map.put("cid",""+AppConfig.id_community);
					map.put("pwd",pwd);
					map.put("uid",uid);
					map.put("aid",aid);
					map.put("sid",sid);
					map.put("nickname",nickname);
					
					String response = ZDevHttpUtil.doPostByURL(path, map);
					LOG.test_1("response  77 :  "+response);
					if(response == null){
						onFail(ERROR_CODE_EXCEPTION, "is null", listener);
					}else{
						if(ZDevStringUtils.isNoEmptyAndIsJson(response)){
							R_Result r = ZDevBeanUtils.json2Bean(response, R_Result.class);
							if(r.status == 1){
								onSucceed(response, r, listener);
								return;
							}else{
								onFail(r.status, ""+r.info, listener);
							}
						}else{
							onFail(ERROR_CODE_EXCEPTION, "not json", listener);
						}
					}
				} catch (Exception e) {
					LOG.test_1("Exception  ==>    "+LOG.getStackTrace(e));
					onFail(ERROR_CODE_EXCEPTION, ""+LOG.getStackTrace(e), listener);
				}
			}
			
		}.start();
		
	}
	
	
	/**
	 * Fetches details of the community whose id is AppConfig.id_community, sent under the key "id"
	 * rather than "cid". Success is judged by a non-empty title in the parsed CommunityInfo, not
	 * by a status field.
	 */
	public static void communtiy_info(Context context,final Listener listener){
		// This log line runs on the caller's thread before the worker starts; the one inside run()
		// follows once the reply arrives.
		LOG.test_1("response  99 :     ");
		new Thread(){
			@Override
			public void run() {
				try {
					String path = Constant.api_get_community_details;
					Map<String,String> map = new HashMap<String, String>();
					map.put("APPKey", Constant.app_key);
					map.put("id",""+AppConfig.id_community);
					
					String response = ZDevHttpUtil.doPostByURL(path, map);
					LOG.test_1("response  99 :  "+response);
					if(response == null){
						onFail(ERROR_CODE_EXCEPTION, "is null", listener);
					}else{
						if(ZDevStringUtils.isNoEmptyAndIsJson(response)){
							CommunityInfo r = ZDevBeanUtils.json2Bean(response, CommunityInfo.class);
							if(!TextUtils.isEmpty(r.title)){
								onSucceed(response, r, listener);
								return;
							}else{
								// r.info is passed without string concatenation, so a null info
								// reaches the listener as null here, unlike the ""+ pattern used
								// elsewhere.
								onFail(r.status, r.info, listener);
							}
						}else{
							onFail(ERROR_CODE_EXCEPTION, "not json", listener);
						}
					}
				} catch (Exception e) {
					LOG.test_1("Exception 99 ==>    "+LOG.getStackTrace(e));
					onFail(ERROR_CODE_EXCEPTION, ""+LOG.getStackTrace(e), listener);
				}
			}
			
		}.start();
		
	}
	
	
	/**
	 * 找回密码，获取验证码
	 * 
	 * @param context app上下文
	 * @param tel 手机号
	 * @param listener 结果回调
	 */
	public static void password_find_send(Context context,final String tel,final Listener listener){
		// This and the calls below pass false as a third argument to doPostByURL, an overload the
		// calls above do not use. This request sends tel with the community id, and success is
		// status 1, with status and info on failure.
		new Thread(){
			@Override
			public void run() {
				try {
					String path = Constant.password_find_send;
					Map<String,String> map = new HashMap<String, String>();
					map.put("APPKey", Constant.app_key);
					map.put("cid",""+AppConfig.id_community);
					map.put("tel",tel);
					
					String response = ZDevHttpUtil.doPostByURL(path, map,false);
					LOG.test_1("response  11 :  "+response);
					if(response == null){
						onFail(ERROR_CODE_EXCEPTION, "is null", listener);
					}else{
						if(ZDevStringUtils.isNoEmptyAndIsJson(response)){
							R_Result r = ZDevBeanUtils.json2Bean(response, R_Result.class);
							if(r.status==1){
								onSucceed(response, r, listener);
								return;
							}else{
								onFail(r.status, ""+r.info, listener);
							}
						}else{
							onFail(ERROR_CODE_EXCEPTION, "not json", listener);
						}
					}
				} catch (Exception e) {
					LOG.test_1("Exception  11 ==>    "+LOG.getStackTrace(e));
					onFail(ERROR_CODE_EXCEPTION, ""+LOG.getStackTrace(e), listener);
				}
			}
			
		}.start();
		
	}
	/**
	 * 找回密码，验证验证码的正确性
	 * 
	 * @param context app上下文
	 * @param tel 手机号
	 * @param code 验证码
	 * @param sid 
	 * @param listener
	 */
	public static void password_find_code(Context context,final String tel,final String code,final String sid,final Listener listener){
		// Posts tel, code and sid for the current community, judged by status 1 like
		// password_find_send. On failure the listener receives status and info, not error_code.
		new Thread(){
			@Override
			public void run() {
				try {
					String path = Constant.password_find_code;
					Map<String,String> map = new HashMap<String, String>();
					map.put("APPKey", Constant.app_key);
					map.put("cid",""+AppConfig.id_community);
					map.put("tel",tel);
					map.put("code",code);
					map.put("sid",sid);
					
					String response = ZDevHttpUtil.doPostByURL(path, map,false);
					LOG.test_1("response  12 :  "+response);
					if(response == null){
						onFail(ERROR_CODE_EXCEPTION, "is null", listener);
					}else{
						if(ZDevStringUtils.isNoEmptyAndIsJson(response)){
							R_Result r = ZDevBeanUtils.json2Bean(response, R_Result.class);
							if(r.status==1){
								onSucceed(response, r, listener);
								return;
							}else{
								onFail(r.status, ""+r.info, listener);
							}
						}else{
							onFail(ERROR_CODE_EXCEPTION, "not json", listener);
						}
					}
				} catch (Exception e) {
					LOG.test_1("Exception  12 ==>    "+LOG.getStackTrace(e));
					onFail(ERROR_CODE_EXCEPTION, ""+LOG.getStackTrace(e), listener);
				}
			}
			
		}.start();
		
	}
	/**
	 * 找回密码，重置密码
	 * 
	 * @param context
	 * @param tel
	 * @param pwd
	 * @param sid
	 * @param listener
	 */
	public static void password_find_reset(Context context,final String tel,final String pwd,final String sid,final Listener listener){
		// Posts the new pwd with tel and sid, judged by status 1. The sid is whatever the caller
		// passes; nothing here links it to the earlier calls.
		new Thread(){
			@Override
			public void run() {
				try {
					String path = Constant.password_find_reset;
					Map<String,String> map = new HashMap<String, String>();
					map.put("APPKey", Constant.app_key);
					map.put("cid",""+AppConfig.id_community);
					map.put("tel",tel);
					map.put("pwd",pwd);
					map.put("sid",sid);
					
					String response = ZDevHttpUtil.doPostByURL(path, map,false);
					LOG.test_1("response  13 :  "+response);
					if(response == null){
						onFail(ERROR_CODE_EXCEPTION, "is null", listener);
					}else{
						if(ZDevStringUtils.isNoEmptyAndIsJson(response)){
							R_Result r = ZDevBeanUtils.json2Bean(response, R_Result.class);
							if(r.status==1){
								onSucceed(response, r, listener);
								return;
							}else{
								onFail(r.status, ""+r.info, listener);
							}
						}else{
							onFail(ERROR_CODE_EXCEPTION, "not json", listener);
						}
					}
				} catch (Exception e) {
					LOG.test_1("Exception  13 ==>    "+LOG.getStackTrace(e));
					onFail(ERROR_CODE_EXCEPTION, ""+LOG.getStackTrace(e), listener);
				}
			}
			
		}.start();
		
	}
	
	
	/**
	 * Posts only tel and the community id. Unlike the password_find calls, success is succeed == 1
	 * and failures carry error_code and error_msg.
	 */
	public static void regist_1(Context context,final String tel,final Listener listener){
		new Thread(){
			@Override
			public void run() {
				try {
					String path = Constant.regist_1;
					Map<String,String> map = new HashMap<String, String>();
					map.put("APPKey", Constant.app_key);
					map.put("cid",""+AppConfig.id_community);
					map.put("tel",tel);
					
					String response = ZDevHttpUtil.doPostByURL(path, map,false);
					if(response == null){
						onFail(ERROR_CODE_EXCEPTION, "is null", listener);
					}else{
						if(ZDevStringUtils.isNoEmptyAndIsJson(response)){
							R_Result r = ZDevBeanUtils.json2Bean(response, R_Result.class);
							if(r.succeed==1){
								onSucceed(response, r, listener);
								return;
							}else{
								onFail(r.error_code, ""+r.error_msg, listener);
							}
						}else{
							onFail(ERROR_CODE_EXCEPTION, "not json", listener);
						}
					}
				} catch (Exception e) {
					LOG.test_1("Exception  13 ==>    "+LOG.getStackTrace(e));
					onFail(ERROR_CODE_EXCEPTION, ""+LOG.getStackTrace(e), listener);
				}
			}
			
		}.start();
		
	}
	/**
	 * 注册，设置密码
	 * @param context
	 * @param tel
	 * @param code
	 * @param pwd
	 * @param listener
	 */
	public static void regist_2(Context context,final String tel,final String code,final String pwd,final Listener listener){
		// Parses the reply as R_User, so on success the listener's data is an R_User, not an
		// R_Result.
		new Thread(){
			@Override
			public void run() {
				try {
					String path = Constant.regist_2;
					Map<String,String> map = new HashMap<String, String>();
					map.put("APPKey", Constant.app_key);
					map.put("cid",""+AppConfig.id_community);
					map.put("tel",tel);
					map.put("code",code);
					map.put("pwd",pwd);
					
					String response = ZDevHttpUtil.doPostByURL(path, map,false);
					LOG.test_1("response  bbb :  "+response);
					if(response == null){
						onFail(ERROR_CODE_EXCEPTION, "is null", listener);
					}else{
						if(ZDevStringUtils.isNoEmptyAndIsJson(response)){
							R_User r = ZDevBeanUtils.json2Bean(response, R_User.class);
							if(r.succeed==1){
								onSucceed(response, r, listener);
								return;
							}else{
								onFail(r.error_code, ""+r.error_msg, listener);
							}
						}else{
							onFail(ERROR_CODE_EXCEPTION, "not json", listener);
						}
					}
				} catch (Exception e) {
					LOG.test_1("Exception  bbb ==>    "+LOG.getStackTrace(e));
					onFail(ERROR_CODE_EXCEPTION, ""+LOG.getStackTrace(e), listener);
				}
			}
			
		}.start();
		
	}
	
	
	/**
	 * @param context
	 * @param tel  用户电话
	 * @param pwd  用户密码
	 * @param listener
	 */
	public static void login_user(Context context,final String tel,final String pwd,final Listener listener){
		// Logs in with tel and pwd for the current community and parses R_User. Its succeed field
		// is logged before the test, and an R_User is handed to the listener on success.
		new Thread(){
			@Override
			public void run() {
				try {
					String path = Constant.login_user;
					Map<String,String> map = new HashMap<String, String>();
					map.put("APPKey", Constant.app_key);
					map.put("cid",""+AppConfig.id_community);
					map.put("tel",tel);
					map.put("pwd",pwd);
					
					String response = ZDevHttpUtil.doPostByURL(path, map,false);
					LOG.test_1("response  ccc :  "+response);
					if(response == null){
						onFail(ERROR_CODE_EXCEPTION, "is null", listener);
					}else{
						if(ZDevStringUtils.isNoEmptyAndIsJson(response)){
							R_User r = ZDevBeanUtils.json2Bean(response, R_User.class);
							// r is dereferenced here before the succeed test, so a null parse
							// throws at this line and ends in the catch.
							LOG.test_help_1("login_user 111 :  "+r.succeed);
							if(r.succeed==1){
								onSucceed(response, r, listener);
								return;
							}else{
								onFail(r.error_code, ""+r.error_msg, listener);
							}
						}else{
							onFail(ERROR_CODE_EXCEPTION, "not json", listener);
						}
					}
				} catch (Exception e) {
					LOG.test_1("Exception  13 ==>    "+LOG.getStackTrace(e));
					onFail(ERROR_CODE_EXCEPTION, ""+LOG.getStackTrace(e), listener);
				}
			}
			
		}.start();
		
	}
	/**
	 * @param uid  用户ID
	 * @param area  用户所在区
	 * @param build  用户所在楼
	 * @param units   用户所在单元
	 * @param houseNumber   用户门牌号
	 */
	public static void verify_address(Context context,final String uid,final String area,
			final String build,final String units,final String houseNumber,final Listener listener){
		// The address parts are renamed on the wire: area, build and units become areaName,
		// buildName and unitsName, while houseNumber goes under house_number.
		new Thread(){
			@Override
			public void run() {
				try {
					String path = Constant.verify_address;
					Map<String,String> map = new HashMap<String, String>();
					map.put("APPKey", Constant.app_key);
					map.put("cid",""+AppConfig.id_community);
					map.put("areaName",area);
					map.put("buildName",build);
					map.put("unitsName",units);
					map.put("house_number",houseNumber);
					map.put("uid",uid);
					
					String response = ZDevHttpUtil.doPostByURL(path, map,false);
					LOG.test_1("response  ddd :  "+response);
					if(response == null){
						onFail(ERROR_CODE_EXCEPTION, "is null", listener);
					}else{
						if(ZDevStringUtils.isNoEmptyAndIsJson(response)){
							R_Result r = ZDevBeanUtils.json2Bean(response, R_Result.class);
							if(r.succeed==1){
								onSucceed(response, r, listener);
								return;
							}else{
								onFail(r.error_code, ""+r.error_msg, listener);
							}
						}else{
							onFail(ERROR_CODE_EXCEPTION, "not json", listener);
						}
					}
				} catch (Exception e) {
					LOG.test_1("Exception  13 ==>    "+LOG.getStackTrace(e));
					onFail(ERROR_CODE_EXCEPTION, ""+LOG.getStackTrace(e), listener);
				}
			}
			
		}.start();
		
	}
	
	/**
	 * Takes uid, aid and customer_pro as ints and turns each into decimal text with ""+, e.g. uid
	 * 42 is sent as "42". The result follows the succeed/error_code contract.
	 */
	public static void verify_user(Context context,final int uid,final String tel_complete,final int aid,
			final int customer_pro,final Listener listener){
		new Thread(){
			@Override
			public void run() {
				try {
					String path = Constant.verify_user;
					Map<String,String> map = new HashMap<String, String>();
					map.put("APPKey", Constant.app_key);
					map.put("cid",""+AppConfig.id_community);
					map.put("uid",""+uid);
					map.put("tel_complete",tel_complete);
					map.put("aid",""+aid);
					map.put("customer_pro",""+customer_pro);
					
					String response = ZDevHttpUtil.doPostByURL(path, map,false);
					LOG.test_1("response  eee :  "+response);
					if(response == null){
						onFail(ERROR_CODE_EXCEPTION, "is null", listener);
					}else{
						if(ZDevStringUtils.isNoEmptyAndIsJson(response)){
							R_Result r = ZDevBeanUtils.json2Bean(response, R_Result.class);
							if(r.succeed==1){
								onSucceed(response, r, listener);
								return;
							}else{
								onFail(r.error_code, ""+r.error_msg, listener);
							}
						}else{
							onFail(ERROR_CODE_EXCEPTION, "not json", listener);
						}
					}
				} catch (Exception e) {
					LOG.test_1("Exception  eee ==>    "+LOG.getStackTrace(e));
					onFail(ERROR_CODE_EXCEPTION, ""+LOG.getStackTrace(e), listener);
				}
			}
			
		}.start();
		
	}
	
	/**
	 * ""+ turns a null tel or invite_code into the text "null". The reply is parsed as R_User, so
	 * the listener receives an R_User on success.
	 */
	public static void verify_passive(Context context,final int uid, final String tel, final String invite_code,final Listener listener){
		new Thread(){
			@Override
			public void run() {
				try {
					String path = Constant.verify_passive;
					Map<String,String> map = new HashMap<String, String>();
					map.put("APPKey", Constant.app_key);
					map.put("cid",""+AppConfig.id_community);
					map.put("uid",""+uid);
					map.put("tel",""+tel);
					map.put("invite_code",""+invite_code);
					
					String response = ZDevHttpUtil.doPostByURL(path, map,false);
					LOG.test_1("response  fff :  "+response);
					if(response == null){
						onFail(ERROR_CODE_EXCEPTION, "is null", listener);
					}else{
						if(ZDevStringUtils.isNoEmptyAndIsJson(response)){
							R_User r = ZDevBeanUtils.json2Bean(response, R_User.class);
							if(r.succeed==1){
								onSucceed(response, r, listener);
								return;
							}else{
								onFail(r.error_code, ""+r.error_msg, listener);
							}
						}else{
							onFail(ERROR_CODE_EXCEPTION, "not json", listener);
						}
					}
				} catch (Exception e) {
					LOG.test_1("Exception  fff ==>    "+LOG.getStackTrace(e));
					onFail(ERROR_CODE_EXCEPTION, ""+LOG.getStackTrace(e), listener);
				}
			}
			
		}.start();
		
	}
	
	
	/**
	 * Hands the result to listener.onSucceed on the main thread, not on the worker thread that
	 * called it. A null listener makes the call do nothing. The post returns at once, so the
	 * worker finishes without waiting for the callback.
	 */
	public static void onSucceed(final String info,final Object data ,final Listener listener){
		if(listener != null){
			// Passing the main Looper explicitly lets this Handler be built on the worker threads,
			// which have no Looper of their own. A new Handler is made per call.
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onSucceed(info, data);
				}
			});
		}
	}
	
	/**
	 * Failure counterpart of onSucceed, posting listener.onFail to the main thread. A null
	 * listener means the failure is dropped silently.
	 */
	public static void onFail(final int code,final String msg ,final Listener listener){
		if(listener != null){
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onFail(code, msg);
				}
			});
		}
	}
	
	/**
	 * Callback contract for the static requests. onSucceed gets the raw reply body plus the parsed
	 * object; onFail gets a code and message. Both are invoked on the main thread by the helpers
	 * above.
	 */
	public interface Listener{
		/**
		 * data is typed Object, and its runtime class depends on the request. It is an R_User for
		 * regist_2, login_user and verify_passive, a CommunityInfo for communtiy_info, and an
		 * R_Result otherwise.
		 */
		public void onSucceed(String info,Object data);
		/**
		 * code is either the server's status or error_code, or ERROR_CODE_EXCEPTION for local
		 * failures. msg may be null only from communtiy_info.
		 */
		public void onFail(int code,String msg);
	}
}
