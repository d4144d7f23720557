/*
 * Asks the server whether a phone number is registered and answers with the text succeed or fail.
 */
package com.belvirix.lst.net.service;

import com.android.silin.Constant;
import com.belvirix.lst.to.ResponseCode;
import com.lanrilor.net.util.ZDevHttpUtil;
import com.lanrilor.util.ZDevBeanUtils;
import com.lanrilor.util.ZDevStringUtils;

import java.util.HashMap;
import java.util.Map;

public class IsRegistedService {
	
	public IsRegistedService() {
		super();
	}

	/**
	 * 验证手机号是否存在
	 * 
	 * @return "succeed" 已注册  "fail" 未注册
	 */
	public String isRegisted(String mobile) {
		String url = Constant.checkMobile;
		Map<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("APPKey", Constant.app_key);
		parameterMap.put("tel", mobile);

		String json = ZDevHttpUtil.doGetByURL(url, parameterMap);
		
		if (ZDevStringUtils.isNoEmptyAndIsJson(json)) {
			ResponseCode code = ZDevBeanUtils.json2Bean(json, ResponseCode.class);
			// Only status 1 gives succeed. A null parse result, any other status, or a reply that
			// is empty or not JSON all give fail, so fail also covers a request that got no usable
			// reply.
			if (code == null || code.status != 1) {
				return "fail";
			} else if (code.status == 1){
				return "succeed";
			}
		}
		return "fail";
	}
}
