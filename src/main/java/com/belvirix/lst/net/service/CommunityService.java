/*
 * Fetches community data: regions, estate lists, estate details, news lists, article details, and
 * a user's own estates. Each method sends APPKey plus its own fields through ZDevHttpUtil. It maps
 * a JSON reply onto a list or a single transfer object, and returns null for an empty or non-JSON
 * reply. Most methods also catch parse errors and return null; get_community_details does not
 * catch them.
 */
package com.belvirix.lst.net.service;

import com.android.silin.Constant;
import com.google.gson.reflect.TypeToken;
import com.belvirix.lst.to.Address;
import com.belvirix.lst.to.CommNew;
import com.belvirix.lst.to.CommunityInfo;
import com.belvirix.lst.to.HouseArea;
import com.lanrilor.net.util.ZDevHttpUtil;
import com.lanrilor.util.ZDevBeanUtils;
import com.lanrilor.util.ZDevStringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 与社区信息相关的接口
 */
public class CommunityService {
	
	/**
	 * 获取地区一级联动数据
	 */
	public List<Address> get_region(){
		List<Address> address = null;
		String url = Constant.api_get_region;
		
		Map<String,String> parameterMap = new HashMap<String, String>();
		parameterMap.put("APPKey", Constant.app_key);
		// Regions are fetched with POST and only the APPKey, while every other method here uses
		// GET.
		String in_str = ZDevHttpUtil.doPostByURL(url, parameterMap);
		
		if(ZDevStringUtils.isNoEmptyAndIsJson(in_str)){
			try {
				address = ZDevBeanUtils.<List<Address>>json2List(in_str, new TypeToken<List<Address>>(){}.getType());
			} catch (Exception e) {}
		}
		return address;
	}
	
	/**  
	 * 获取小区列表
	 */
	public List<HouseArea> getCommunityList(String cid) {
		String url = Constant.api_community;
		Map<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("APPKey", Constant.app_key); 
		// String.valueOf on a null cid sends the text null instead of leaving the key out.
		parameterMap.put("cid", String.valueOf(cid));
		List<HouseArea> houselist = null;
		String json = ZDevHttpUtil.doGetByURL(url, parameterMap);
		if(ZDevStringUtils.isNoEmptyAndIsJson(json)){
			try {
				houselist = ZDevBeanUtils.<List<HouseArea>>json2List(json, new TypeToken<List<HouseArea>>(){}.getType());
			} catch (Exception e) {}
		}
		return houselist;
	}
	
	/**
	 * 小区详情
	 */
	public CommunityInfo get_community_details(String id){
		String url = Constant.api_get_community_details;
		Map<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("APPKey", Constant.app_key); 
		parameterMap.put("id", id);
		
		CommunityInfo info = null;
		String json = ZDevHttpUtil.doGetByURL(url, parameterMap);
		
		if(ZDevStringUtils.isNoEmptyAndIsJson(json)){
			// This parse is not wrapped in a try, so any exception from json2Bean reaches the
			// caller.
			info = ZDevBeanUtils.json2Bean(json, CommunityInfo.class);
		}
		return info;
	}
	
	/**
	 * 获取某栏目下文章列表
	 */
	public List<CommNew> get_news_list(String cid, String type_id, String p){
		List<CommNew> new_list = null;
		// The URL is built from Constant.url_community plus a fixed path, not from a ready-made
		// constant.
		String url = Constant.url_community + "/v1/news/news_list";
		
		Map<String,String> parameterMap = new HashMap<String, String>();
		parameterMap.put("APPKey", Constant.app_key);
		parameterMap.put("cid",cid);
		parameterMap.put("type_id",type_id);
		// cid, type_id and p are always added to the map, null values included. Unlike getBbsList,
		// no field is left out here.
		parameterMap.put("p",p);
		String in_str = ZDevHttpUtil.doGetByURL(url, parameterMap);
				
		if(ZDevStringUtils.isNoEmptyAndIsJson(in_str)){
			try {
				new_list = ZDevBeanUtils.<List<CommNew>>json2List(in_str, new TypeToken<List<CommNew>>(){}.getType());
			} catch (Exception e) {}
		}
		return new_list;
	}
	
	/**
	 * 文章详情
	 */
	public CommNew get_news_info(String id){
		CommNew comnew = null;
		String url = Constant.api_get_news_info;
		
		Map<String,String> parameterMap = new HashMap<String, String>();
		parameterMap.put("APPKey", Constant.app_key);
		parameterMap.put("id",id);
		
		String info_str = ZDevHttpUtil.doGetByURL(url, parameterMap);
		if (ZDevStringUtils.isNoEmptyAndIsJson(info_str)) {
			try {
				comnew = ZDevBeanUtils.json2Bean(info_str, CommNew.class);
			} catch (Exception e) {}
		}
		
		return comnew;
	}
	
	/**
	 * 获取我的小区列表
	 */
	public List<HouseArea> getMyComms(String userid){
		List<HouseArea> list = null;
		
		String url = Constant.api_my_community_list;
		Map<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("APPKey", Constant.app_key); 
		// Lists the estates bound to the given user. A parse error leaves null, the same as a
		// missing or non-JSON reply.
		parameterMap.put("userid", userid);
		
		String json = ZDevHttpUtil.doGetByURL(url, parameterMap);
		if(ZDevStringUtils.isNoEmptyAndIsJson(json)){
			try {
				list = ZDevBeanUtils.<List<HouseArea>>json2List(json, new TypeToken<List<HouseArea>>(){}.getType());
			} catch (Exception e) {}
		}
		
		return list;
	}
}
