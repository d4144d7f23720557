package com.lanrilor.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

/**
 * JSON 与对象互转 (Gson)
 */
public class ZDevBeanUtils {

	/**
	 * Gson instances are thread-safe, so one instance serves every caller.
	 */
	private static final Gson gson = new Gson();

	/**
	 * JSON 转对象, 解析失败返回 null
	 */
	public static <T> T json2Bean(String json, Class<T> clazz) {
		// Malformed JSON and type mismatches both come back as null.
		try {
			return gson.fromJson(json, clazz);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 对象转 JSON
	 */
	public static String bean2Json(Object bean) {
		return gson.toJson(bean);
	}

	/**
	 * JSON 转列表, type 为列表类型 (如 new TypeToken&lt;List&lt;X&gt;&gt;(){}.getType())
	 */
	public static <T extends List<?>> T json2List(String json, Type type) {
		// Unlike json2Bean, parse errors propagate here.
		return gson.fromJson(json, type);
	}
}
