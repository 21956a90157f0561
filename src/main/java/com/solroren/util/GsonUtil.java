/*
 * Keeps one lazily created Gson that all three methods share, to parse JSON into objects and write
 * objects back to JSON. The TypeToken overload checks that the text starts like JSON before
 * parsing; otherwise it logs the text and returns a Response with status 40000 instead of parsing.
 */
package com.solroren.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solroren.bean.Response;

public class GsonUtil {

	private static Gson gson;

	public static Gson getGson(){
		// Created on first call and reused for every later call.
		if(gson==null){
			gson = new Gson();
		}
		return gson;
	}

	/**
	 * 从json数据获得自定义类型
	 * @param typeToken 自定义类型token
	 */
	public static <T> T get(String json, TypeToken<?> typeToken) {
		Object result;
		// Only text whose first character is { or [ is parsed; leading whitespace or an error page
		// takes the fallback. A null json throws NullPointerException.
		if (json.startsWith("{") || json.startsWith("[")) {
			result = getGson().fromJson(json, typeToken.getType());
		}else{
			Response<?> responseBase = new Response<>();
			responseBase.setMsg("网络连接出错");
			responseBase.setStatus(40000);
			result = responseBase;
			LLogUtils.e("返回的json数据出错---"+json);
		}
		// Whatever T the caller expects, the fallback comes back as a Response.
		return (T) result;
	}

	/**
	 * 从json数据获得自定义类
	 * @param clazz 自定义类
	 */
	public static <T> T get(String json, Class<T> clazz) {
		// No format check here, so text that is not JSON is handed straight to Gson.
		return getGson().fromJson(json, clazz);
	}

	public static String toGson(Object bean){
		return getGson().toJson(bean);
	}
}
