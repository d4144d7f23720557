/*
 * Talks to the repair-order endpoints. getBaoxiuInfo reads one order by user id and order number,
 * and comment_baoxiu POSTs ratings and comment text for that order. Both send the app key first
 * and parse the JSON reply. An empty, non-JSON or unparseable reply gives null or false.
 */
package com.belvirix.lst.net.service;

import com.android.silin.Constant;
import com.belvirix.lst.to.BaoXiuInfo;
import com.belvirix.lst.to.ResponseCode;
import com.lanrilor.net.util.ZDevHttpUtil;
import com.lanrilor.util.ZDevBeanUtils;
import com.lanrilor.util.ZDevStringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 维修
 */
public class RepairService {
	/**
	 * 获取指定订单信息
	 * 
	 * @param userid
	 * @param order_no
	 * @return
	 */
	public BaoXiuInfo getBaoxiuInfo(String userid, String order_no) {
		BaoXiuInfo baoXiuInfo = null;
		String requestPath = Constant.api_get_baoxiu_info;
		Map<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("APPKey", Constant.app_key);
		parameterMap.put("userid", userid);
		parameterMap.put("order_no", order_no);
		// This lookup uses GET, while the comment submission uses POST.
		String response = ZDevHttpUtil.doGetByURL(requestPath, parameterMap);
		if (ZDevStringUtils.isNoEmptyAndIsJson(response)) {
			try {
				baoXiuInfo = ZDevBeanUtils.json2Bean(response, BaoXiuInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
				baoXiuInfo = null;
			}
		}
		return baoXiuInfo;
	}

	/***
	 * 评论报修
	 * 
	 * @param userid
	 * @param order_no
	 * @param rate_total
	 * @param rate_speed
	 * @param rate_service
	 * @param rate_quality
	 * @param comment
	 *            评价内容
	 * @return
	 */
	public boolean comment_baoxiu(String userid, String order_no,
			String rate_total, String rate_speed, String rate_service,
			String rate_quality, String comment) {
		String requestPath = Constant.api_comment_baoxiu;
		Map<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("APPKey", Constant.app_key);
		parameterMap.put("userid", userid);
		parameterMap.put("order_no", order_no);
		// The ratings are passed through as strings exactly as given, with no range check here.
		parameterMap.put("rate_total", rate_total);
		parameterMap.put("rate_speed", rate_speed);
		parameterMap.put("rate_service", rate_service);
		parameterMap.put("rate_quality", rate_quality);
		parameterMap.put("comment", comment);
		String response  = ZDevHttpUtil.doPostByURL(requestPath, parameterMap);
		if (ZDevStringUtils.isNoEmptyAndIsJson(response)) {
			try {
				ResponseCode code = ZDevBeanUtils.json2Bean(response, ResponseCode.class);
				// Only status 1 returns true. Every other path, including a thrown parse error,
				// returns false.
				if (code.status == 1)
					return true;
			} catch (Exception e) {
				e.printStackTrace();
				
				return false;
			}
		}
		return false;
	}

}
