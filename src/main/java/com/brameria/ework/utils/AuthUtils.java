/*
 * Builds the AuthInfo sent with requests. getInstance caches one object whose fixed fields (OS,
 * IMEI, OS release, version code) are filled once. create returns that same object after
 * overwriting the user, timestamp, token and location fields.
 */
package com.brameria.ework.utils;

import android.annotation.SuppressLint;
import android.os.Build;

import com.brameria.ework.App;
import com.brameria.ework.bean.AuthInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint({ "DefaultLocale", "SimpleDateFormat" })
public class AuthUtils
{
	private static AuthInfo	authInfo;

	private static AuthInfo getInstance()
	{
		if (authInfo == null)
		{
			authInfo = new AuthInfo();
			authInfo.os = "android";
			authInfo.imei = AppUtils.getIMEI();
			authInfo.os_version = Build.VERSION.RELEASE;
			authInfo.app_version = AppUtils.getVersionCode();
		}
		return authInfo;
	}

	public static AuthInfo create()
	{
		AuthInfo info = AuthUtils.getInstance();
		info.userId = App.userInfo == null ? "" : App.userInfo.id;
		info.timestamp = getSystemTime();
		// The token is the MD5 of a fixed string followed by the timestamp, uppercased before
		// hashing, so it changes every millisecond.
		info.token = MD5Utils.getMD5(("YOUR_API_SECRET" + info.timestamp).toUpperCase());
		info.lat = App.location == null ? "0.0" : App.location.lat + "";
		info.lon = App.location == null ? "0.0" : App.location.lon + "";
		return info;
	}

	public static String getSystemTime()
	{
		// Produces 17 digits running from the year down to milliseconds, with no separators.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		Date curDate = new Date();
		return formatter.format(curDate);
	}
}
