/*
 * Manages a user's family members on the server: listing them, adding one, reading one and
 * deleting one. Each call sends APPKey and userid plus its own fields through ZDevHttpUtil and
 * reads the JSON reply. Adding returns the server's ResponseCode for the caller to inspect.
 * Deleting reduces the reply to a boolean that is true only for status 1.
 */
package com.belvirix.lst.net.service;

import com.android.silin.Constant;
import com.google.gson.reflect.TypeToken;
import com.belvirix.lst.to.Family;
import com.belvirix.lst.to.ResponseCode;
import com.lanrilor.net.util.ZDevHttpUtil;
import com.lanrilor.util.ZDevBeanUtils;
import com.lanrilor.util.ZDevStringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 生活管家service
 */
public class FamilyService {
		
	/**  
	 * 获取我的家庭成员列表
	 */
	public List<Family> getMyFamilys(String userid) {
		List<Family> list = null;
		String url = Constant.api_my_familys;
		
		Map<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("APPKey", Constant.app_key); 
		parameterMap.put("userid", userid);
		
		String json = ZDevHttpUtil.doGetByURL(url, parameterMap);
		if(ZDevStringUtils.isNoEmptyAndIsJson(json)){
			try {
				List<Family> familys = ZDevBeanUtils.<List<Family>>json2List(json, new TypeToken<List<Family>>(){}.getType());
				// The null check keeps list at null instead of assigning a null result. A parse
				// error is printed and also leaves null.
				if (familys != null) {
					list = familys;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	
	/**  
	 * 增加家庭成员
	 */
	public ResponseCode addFamilyMember(String userid,
										String name,
										String tel,
										String card,
										String invite_code,
										String relations,
										String cid) {
		String url = Constant.api_add_family_member;
		ResponseCode code = null;

		Map<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("APPKey", Constant.app_key); 
		parameterMap.put("userid", userid);
		parameterMap.put("name", name);
		// The map keeps no insertion order, so putting card before tel has no effect on how the
		// fields are sent.
		parameterMap.put("card", card);
		parameterMap.put("tel", tel);
		parameterMap.put("invite_code", invite_code);
		parameterMap.put("relations", relations);
		parameterMap.put("cid", cid);
		

		String json = ZDevHttpUtil.doPostByURL(url, parameterMap);
		if(ZDevStringUtils.isNoEmptyAndIsJson(json)){
			// The whole ResponseCode is returned so callers can read its status themselves. A
			// non-JSON reply or a null parse result yields null.
			code = ZDevBeanUtils.json2Bean(json, ResponseCode.class);
			if (code != null) {
				return code;
			}
		}
		return null;
	}
	
	/**
	 * 我的家庭成员
	 */
	public Family getFamilyDetail(String userid,String id){
		
		String url = Constant.api_my_familys_info;
		Family family = null;
		
		Map<String,String> parameterMap = new HashMap<String, String>();
		parameterMap.put("APPKey", Constant.app_key); 
		parameterMap.put("userid", userid);
		parameterMap.put("id",id);
		
		String json = ZDevHttpUtil.doPostByURL(url, parameterMap);
		if(ZDevStringUtils.isNoEmptyAndIsJson(json)){
			try {
				// A parsed member is returned at once. A null result, a parse error or a non-JSON
				// reply all end in null.
				family = ZDevBeanUtils.json2Bean(json, Family.class);
				if (family != null) {
					return family;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	public boolean deleteFamily(String userid,String id){
		String url = Constant.api_remove_familys;
		boolean flag = false;
		Map<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("APPKey", Constant.app_key); 
		parameterMap.put("userid", userid);
		parameterMap.put("id", id);
		String json = ZDevHttpUtil.doPostByURL(url, parameterMap);
		
		if(ZDevStringUtils.isNoEmptyAndIsJson(json)){
			ResponseCode code = ZDevBeanUtils.json2Bean(json, ResponseCode.class);
			// code is checked for null before status is read, so a null parse result gives false
			// instead of an exception.
			if(code != null && code.status == 1)
				flag = true;
		}
		return flag;
	}
}
