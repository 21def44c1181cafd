/*
 * Shares one lazily created Gson instance and wraps conversion both ways; any exception is printed
 * and null is returned instead.
 */
package com.brameria.ework.net;

import com.google.gson.Gson;
import com.brameria.ework.utils.LogUtils;

public class JsonHelper {

	private JsonHelper() {}

	private static class SingleGson {
		private static final Gson gson = new Gson();
	}

	public static Gson getInstence() {
		return SingleGson.gson;
	}
	
	/**
	 * 转成JSON
	 * @param obj
	 * @return
	 */
	public static String objectToJson(Object obj){
		String json = null;
		try {
			// Serializes obj twice, once for the log line and once for the result.
			LogUtils.i("request", "发送的JSON="+JsonHelper.getInstence().toJson(obj));
			json = JsonHelper.getInstence().toJson(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * 转成实体
	 * @param json
	 * @param tClass
	 * @return
	 */
	public static <T> T jsonToObject(String json,Class<T> tClass){
		T t=null;
		try {
			// Null also comes back when the JSON is malformed or doesn't fit tClass.
			t = JsonHelper.getInstence().fromJson(json, tClass);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return t;
	}
}
