/*
 * Maps the logged-in user's personal, driver and enterprise verification records to display
 * labels, and isValidate combines them. Each getter also copies a non-empty referee from its
 * record into App.referee. Calling a getter therefore changes shared state, and the last one
 * called with a referee wins.
 */
package com.brameria.ework.utils;

import android.text.TextUtils;

import com.brameria.ework.App;

/**
 * 认证状态
 *
 */
public class ValidateUtils
{
	/**
	 * 是否认证
	 * 
	 */
	public static boolean isValidate()
	{
		// Stops at the first verified record, so the later getters, and their referee updates, may
		// not run.
		return "已认证".equals(people()) || "已认证".equals(driver()) || "已认证".equals(enterprise());
	}

	/**
	 * 个人认证
	 * 
	 * @return
	 */
	public static String people()
	{
		if (App.userInfo != null && App.userInfo.validate != null && App.userInfo.validate.personValidate != null)
		{
			String referee = App.userInfo.validate.personValidate.referee;
			if (!TextUtils.isEmpty(referee))
			{
				App.referee = referee;
			}
			// "0" maps to "审核中" (under review), "1" to "已认证" (verified) and "2" to "审核失败"
			// (rejected), after surrounding spaces are trimmed. Any other value, or a missing
			// user, validate block or record, falls through to "未认证" (not verified).
			if ("0".equals(App.userInfo.validate.personValidate.state.trim()))
			{
				return "审核中";
			}
			else if ("1".equals(App.userInfo.validate.personValidate.state.trim()))
			{
				return "已认证";
			}
			else if ("2".equals(App.userInfo.validate.personValidate.state.trim()))
			{
				return "审核失败";
			}
		}
		return "未认证";
	}

	/**
	 * 司机认证
	 * 
	 * @return
	 */
	public static String driver()
	{
		if (App.userInfo != null && App.userInfo.validate != null && App.userInfo.validate.driverValidate != null)
		{
			String referee = App.userInfo.validate.driverValidate.referee;
			if (!TextUtils.isEmpty(referee))
			{
				App.referee = referee;
			}
			if ("0".equals(App.userInfo.validate.driverValidate.state.trim()))
			{
				return "审核中";
			}
			else if ("1".equals(App.userInfo.validate.driverValidate.state.trim()))
			{
				return "已认证";
			}
			else if ("2".equals(App.userInfo.validate.driverValidate.state.trim()))
			{
				return "审核失败";
			}
		}
		return "未认证";
	}

	/**
	 * 企业认证
	 * 
	 * @return
	 */
	public static String enterprise()
	{
		if (App.userInfo != null && App.userInfo.validate != null
				&& App.userInfo.validate.enterpriseValidate != null)
		{
			String referee = App.userInfo.validate.enterpriseValidate.referee;
			if (!TextUtils.isEmpty(referee))
			{
				App.referee = referee;
			}
			if ("0".equals(App.userInfo.validate.enterpriseValidate.state.trim()))
			{
				return "审核中";
			}
			else if ("1".equals(App.userInfo.validate.enterpriseValidate.state.trim()))
			{
				return "已认证";
			}
			else if ("2".equals(App.userInfo.validate.enterpriseValidate.state.trim()))
			{
				return "审核失败";
			}
		}
		return "未认证";
	}
}
