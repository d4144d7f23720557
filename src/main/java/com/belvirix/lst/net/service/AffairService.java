/*
 * Fetches notices from the server, either as a list or as a single entry. Each method builds a
 * parameter map that always carries Constant.app_key and sends it over HTTP. A JSON reply is
 * turned into transfer objects, and the method returns null when the reply is empty, not JSON, or
 * fails to parse.
 */
package com.belvirix.lst.net.service;

import com.android.silin.Constant;
import com.google.gson.reflect.TypeToken;
import com.belvirix.lst.to.AffairDetails;
import com.belvirix.lst.to.AffairInform;
import com.lanrilor.net.util.ZDevHttpUtil;
import com.lanrilor.util.ZDevBeanUtils;
import com.lanrilor.util.ZDevStringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 物业通告
 */
public class AffairService {
	
	/**
	 * 物业通告列表
	 */
	public List<AffairInform> doPropertyInform(int cid,int p){
		List<AffairInform> affairInforms = null;
		String url = Constant.api_get_zhengwutg_list;
		
		Map<String,String> parameterMap = new HashMap<String, String>();
		parameterMap.put("APPKey", Constant.app_key);
		// The value 2000 means the parameter is left out. For example, doPropertyInform(5, 2000)
		// sends APPKey and cid=5 but no p.
		if(cid!=2000)
			parameterMap.put("cid",cid+"");
		if(p!=2000)
			parameterMap.put("p",p+"");
		
		String in_str = ZDevHttpUtil.doGetByURL(url, parameterMap);
		
		if(ZDevStringUtils.isNoEmptyAndIsJson(in_str)){
			try {
				// A parse error is caught and dropped, so the result stays null, the same as for a
				// reply that is not JSON.
				affairInforms = ZDevBeanUtils.<List<AffairInform>>json2List(in_str, new TypeToken<List<AffairInform>>(){}.getType());
			} catch (Exception e) {}
		}
		return affairInforms;
	}
	
	/**
	 * 物业通告详情
	 */
	public AffairDetails doPropertyDetails(int id){
		AffairDetails affairDetail = null;
		String url = Constant.api_get_zhengwutg_info;
		
		Map<String,String> parameterMap = new HashMap<String, String>();
		parameterMap.put("APPKey", Constant.app_key);
		parameterMap.put("id", id+"");
		
		// The list is fetched with GET, while the detail is fetched with POST using the id as its
		// decimal text.
		String in_str = ZDevHttpUtil.doPostByURL(url, parameterMap);
		
		if(ZDevStringUtils.isNoEmptyAndIsJson(in_str)){
			try {
				affairDetail = ZDevBeanUtils.json2Bean(in_str, AffairDetails.class);
			} catch (Exception e) {}
		}
		return affairDetail;
	}
}
