/*
 * Queries app-level information. checkUpdate fetches the latest version record for the Android
 * platform, and doSystemDetails fetches one system notice by id. Both POST with the app key and
 * map the JSON reply. An unusable reply or a parse error returns null.
 */
package com.belvirix.lst.net.service;

import com.android.silin.Constant;
import com.belvirix.lst.to.SystemDetails;
import com.lanrilor.net.util.ZDevHttpUtil;
import com.lanrilor.util.ZDevBeanUtils;
import com.lanrilor.util.ZDevStringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 系统信息获取
 */
public class SystemInformService {
	/***
	 * 检测软件升级情况
	 * 
	 * @param cid
	 * @return
	 */
	public VersionInfo checkUpdate(int cid) {
		VersionInfo systemDetails = null;
		String requestPath = Constant.api_get_getVersion;
		Map<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("APPKey", Constant.app_key);
		// The platform value is fixed to "Android" whatever the caller passes.
		parameterMap.put("phone", "Android");
		String response = ZDevHttpUtil.doPostByURL(requestPath, parameterMap);
		// Removes every square bracket so a reply wrapped in an array, such as [{...}], becomes a
		// single object that json2Bean can map onto VersionInfo.
		response = response.replace("[", "").replace("]", "");
		if (ZDevStringUtils.isNoEmptyAndIsJson(response)) {
			try {
				systemDetails = ZDevBeanUtils.json2Bean(response,VersionInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
				systemDetails = null;
			}

		}
		return systemDetails;
	}

	/***
	 * 系统详情
	 * 
	 * @param cid
	 * @return
	 */
	public SystemDetails doSystemDetails(int cid) {
		SystemDetails systemDetails = null;
		String requestPath = Constant.api_get_system_notice_info;
		Map<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("APPKey", Constant.app_key);
		// cid is sent as the notice id, as decimal text.
		parameterMap.put("id", "" + cid);
		String response = ZDevHttpUtil.doPostByURL(requestPath, parameterMap);
		if (ZDevStringUtils.isNoEmptyAndIsJson(response)) {

			try {
				systemDetails = ZDevBeanUtils.json2Bean(response,SystemDetails.class);
			} catch (Exception e) {
			}

		}
		return systemDetails;
	}

}
