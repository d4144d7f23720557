/*
 * Fetches help entries: a list sent with GET and only the APPKey, and a single entry by id sent
 * with POST. Both methods map the JSON reply onto Helps and return null when the reply is empty,
 * not JSON, or cannot be parsed.
 */
package com.belvirix.lst.net.service;

import com.android.silin.Constant;
import com.google.gson.reflect.TypeToken;
import com.belvirix.lst.to.Helps;
import com.lanrilor.net.util.ZDevHttpUtil;
import com.lanrilor.util.ZDevBeanUtils;
import com.lanrilor.util.ZDevStringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 其他
 */
public class HelpService {
	
	/**
	 * 获取帮助列表
	 */
	public List<Helps> getHelpList(){
		List<Helps> help_list = null;
		String url = Constant.api_get_help_list;
		
		Map<String,String> parameterMap = new HashMap<String, String>();
		parameterMap.put("APPKey", Constant.app_key);
		
		String in_str = ZDevHttpUtil.doGetByURL(url, parameterMap);
		
		if(ZDevStringUtils.isNoEmptyAndIsJson(in_str)){
			try {
				help_list = ZDevBeanUtils.<List<Helps>>json2List(in_str, new TypeToken<List<Helps>>(){}.getType());
			} catch (Exception e) {}
		}
		return help_list;
	}
	
	/**
	 * 获取帮助详情
	 */
	public Helps getHelpDetails(int id){
		Helps help_detail = null;
		// The detail is read from Constant.api_get_system_notice_info. The int id is sent as its
		// decimal text, so 7 becomes "7".
		String url = Constant.api_get_system_notice_info;
		
		Map<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("APPKey", Constant.app_key); 
		parameterMap.put("id", id+"");
		
		String json = ZDevHttpUtil.doPostByURL(url, parameterMap);
		if(ZDevStringUtils.isNoEmptyAndIsJson(json)){
			try {
				help_detail = ZDevBeanUtils.json2Bean(json, Helps.class);
			} catch (Exception e) {}
		}
		return help_detail;
	}
}
