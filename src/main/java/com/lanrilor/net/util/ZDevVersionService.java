/*
 * Fetches version information with an HTTP GET and turns the JSON reply into a version object,
 * returning null when there is nothing to read.
 */
package com.lanrilor.net.util;

import com.google.gson.reflect.TypeToken;
import com.lanrilor.bean.ZDevVersionInfo;
import com.lanrilor.exception.NetConnectErrorException;
import com.lanrilor.util.ZDevBeanUtils;

import java.util.List;

/**
 * 版本跟新服务类 
 *
 */
public class ZDevVersionService {

	/**
	 * 从指定地址获取最新版本信息, 返回结果为JSON数组时取第一个元素
	 * @param path 版本信息地址
	 * @return 版本信息, 无结果时返回null
	 * @throws NetConnectErrorException
	 */
	public ZDevVersionInfo getNewVersionInfo(String path) throws NetConnectErrorException {
		ZDevVersionInfo vi = null;
		String result = ZDevHttpUtil.doGetByURL(path, null);
		// A reply whose text is exactly "null" means no version data, so parsing is skipped.
		if (!"null".equals(result)) {
			if (result.startsWith("{") || result.startsWith("[")) {
				List<ZDevVersionInfo> list = ZDevBeanUtils.json2List(result, new TypeToken<List<ZDevVersionInfo>>() {}.getType());
				// An empty array also leaves the result null; otherwise only the first element is
				// used.
				if (!list.isEmpty()) {
					vi = list.get(0);
				}
			}
		}
		return vi;
	}
}
