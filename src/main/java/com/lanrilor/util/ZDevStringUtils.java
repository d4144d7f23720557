/*
 * String checks and formats: an empty test, a JSON test, a mobile number pattern, and two
 * renderings of a Unix time in seconds, one absolute and one relative to now. Both time methods
 * return input that isn't a number unchanged.
 */
package com.lanrilor.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class ZDevStringUtils {

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 不为空并且是 JSON 对象或数组
	 */
	public static boolean isNoEmptyAndIsJson(String str) {
		if (isEmpty(str)) {
			return false;
		}
		try {
			JsonElement e = JsonParser.parseString(str);
			// Plain values such as 42 or a quoted string parse, but they are neither objects nor
			// arrays, so they give false.
			return e.isJsonObject() || e.isJsonArray();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 时间戳 (秒) 转为 yyyy-MM-dd HH:mm, 不是数字时原样返回
	 */
	public static String getStrTime(String seconds) {
		try {
			long time = Long.parseLong(seconds.trim());
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time * 1000L));
		} catch (Exception e) {
			return seconds;
		}
	}

	/**
	 * 时间戳 (秒) 转为距现在的时间: 刚刚, N分钟前, N小时前, N天前; 不是数字时原样返回
	 */
	public static String getStandardDate(String seconds) {
		long time;
		try {
			time = Long.parseLong(seconds.trim());
		} catch (Exception e) {
			return seconds;
		}
		// A time in the future makes diff negative and so shows 刚刚. For example, 7200 seconds ago
		// gives 2小时前, and from 30 days on the date is shown instead.
		long diff = System.currentTimeMillis() / 1000 - time;
		if (diff < 60) {
			return "刚刚";
		} else if (diff < 3600) {
			return diff / 60 + "分钟前";
		} else if (diff < 24 * 3600) {
			return diff / 3600 + "小时前";
		} else if (diff < 30 * 24 * 3600) {
			return diff / (24 * 3600) + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time * 1000L));
	}

	/**
	 * 大陆手机号: 1 开头, 第二位 3-9, 共 11 位数字
	 */
	public static boolean validateMobileNO(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}
}
