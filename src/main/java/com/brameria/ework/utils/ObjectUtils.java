/*
 * Stores the logged-in user as JSON in shared preferences and caches the raw speciality list
 * response, reading both back through JsonHelper. In both cases an empty stored string means there
 * is no value.
 */
package com.brameria.ework.utils;

import android.content.Context;
import android.text.TextUtils;

import com.brameria.ework.App;
import com.brameria.ework.Config;
import com.brameria.ework.bean.UserInfo;
import com.brameria.ework.bean.validate.Speciality;
import com.brameria.ework.net.JsonHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：对象保存工具类，对象以JSON保存在SharedPreferences中
 */
public class ObjectUtils
{
	/**
	 * /work/selectWorkType.do 返回的数据
	 */
	private static class SpecialityList
	{
		List<Speciality> list;
	}

	/**
	 * 保存用户信息，null时清空
	 */
	public static void saveUserInfo(UserInfo userInfo)
	{
		// Clearing writes "" instead of removing the key, and readUserInfo treats "" as absent.
		SharedPrefUtils.saveString(Config.KEY_USERINFO, userInfo == null ? "" : JsonHelper.getInstence().toJson(userInfo));
	}

	/**
	 * 读取用户信息，没有保存（或已清空）时返回null
	 */
	public static UserInfo readUserInfo()
	{
		String json = SharedPrefUtils.readString(Config.KEY_USERINFO);
		if (TextUtils.isEmpty(json))
		{
			return null;
		}
		return JsonHelper.jsonToObject(json, UserInfo.class);
	}

	/**
	 * 缓存行业特长列表（接口返回的原始JSON）
	 */
	public static void saveSpeciality(String json, Context context)
	{
		// Uses the same preference file name as SharedPrefUtils, opened through the context that
		// is passed in.
		context.getSharedPreferences(App.SHAREDPRERENCE_PATH, Context.MODE_PRIVATE).edit()
				.putString(Config.KEY_SPECIALITY, json).commit();
	}

	/**
	 * 读取缓存的行业特长列表，没有时返回空列表；顶级的pid为""
	 */
	public static List<Speciality> readSpeciality(Context context)
	{
		String json = context.getSharedPreferences(App.SHAREDPRERENCE_PATH, Context.MODE_PRIVATE)
				.getString(Config.KEY_SPECIALITY, "");
		SpecialityList data = TextUtils.isEmpty(json) ? null : JsonHelper.jsonToObject(json, SpecialityList.class);
		if (data == null || data.list == null)
		{
			return new ArrayList<Speciality>();
		}
		for (Speciality speciality : data.list)
		{
			// Missing parent ids become "", so callers can compare pid with equals without a null
			// check.
			if (speciality.getPid() == null)
			{
				speciality.setPid("");
			}
		}
		return data.list;
	}
}
