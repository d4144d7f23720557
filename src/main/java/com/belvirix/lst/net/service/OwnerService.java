/*
 * Fetches forum channels and post lists from the server. Each method builds a parameter map
 * holding Constant.app_key plus its own fields, sends a GET to a path under Constant.url, and maps
 * the JSON reply onto a transfer object. A reply that fails isNoEmptyAndIsJson gives null, so
 * callers must null-check.
 */
package com.belvirix.lst.net.service;

import com.android.silin.Constant;
import com.google.gson.reflect.TypeToken;
import com.belvirix.lst.to.BLBuild;
import com.belvirix.lst.to.Channel;
import com.belvirix.lst.to.ResponseCode;
import com.lanrilor.net.util.ZDevHttpUtil;
import com.lanrilor.util.ZDevBeanUtils;
import com.lanrilor.util.ZDevStringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OwnerService {

	/**
	 * The constant names are sent as-is as the sort parameter through toString, so renaming one
	 * changes the request.
	 */
	public enum StoreOrderby {
		replys, hits,
	}

	public List<Channel> getChannelList(int cid) {
		List<Channel> channelList = null;
		String requestPath = Constant.url + "bbs_channel";
		Map<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("APPKey", Constant.app_key);
		// cid goes out as decimal text, e.g. 12 becomes "12".
		parameterMap.put("cid", "" + cid);
		String response = ZDevHttpUtil.doGetByURL(requestPath, parameterMap);
		if (ZDevStringUtils.isNoEmptyAndIsJson(response)) {
			channelList = ZDevBeanUtils.json2List(response, new TypeToken<List<Channel>>() {
			}.getType());
		}
		return channelList;
	}

	public BLBuild getBbsList(String cid, String channel_id, StoreOrderby sort) {
		BLBuild bbslist = null;
		String requestPath = Constant.url + "bbs";
		Map<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("APPKey", Constant.app_key);
		parameterMap.put("cid", cid);
		// If channel_id or sort is null, its key is left out of the request instead of being sent
		// empty.
		if (channel_id != null) {
			parameterMap.put("channel_id", channel_id);
		}
		if (sort != null) {
			parameterMap.put("sort", sort.toString());
		}
		String response = ZDevHttpUtil.doGetByURL(requestPath, parameterMap);
		if (ZDevStringUtils.isNoEmptyAndIsJson(response)) {
			try {
				bbslist = ZDevBeanUtils.json2Bean(response, BLBuild.class);
			} catch (Exception e) {
				e.printStackTrace();
				bbslist = null;
			}
		}

		return bbslist;

	}

	public ResponseCode postFatie(String subject, String userid, String channel_id, String content, String cid) {
		return null;
	}

}
