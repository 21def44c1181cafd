/*
 * Reads app and device facts through the shared App.context and builds a device fingerprint from
 * them. getDeviceID joins the IMEI, IMSI, Android ID, Wi-Fi MAC address and the logged-in user's
 * telephone. It hashes that with MD5Utils and logs the result, so App.userInfo must be set before
 * it is called. The version getters catch lookup failures and return an empty string instead.
 */
package com.brameria.ework.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.brameria.ework.App;

import java.io.File;

public class AppUtils
{
	/**
	 * 根据路径安装应用
	 * @param context
	 * @param file
	 */
	public static void installApp(Context context, File file)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
	/**
	 * 获得版本名称
	 *
	 * @return
	 */
	public static String getVersionName()
	{
		String versionName = "";
		try
		{
			versionName = App.context.getPackageManager().getPackageInfo(App.context.getPackageName(), 0).versionName;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return versionName;
	}
	/**
	 * 获得本地应用程序的版本号
	 *
	 * @return
	 */
	public static String getVersionCode()
	{
		String versionCode = "";
		try
		{
			// Appending the int versionCode to an empty string turns it into text, so 12 becomes
			// "12".
			versionCode += App.context.getPackageManager().getPackageInfo(App.context.getPackageName(), 0).versionCode;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return versionCode;
	}
	/**
	 * 获得手机IMEI
	 *
	 * @return
	 */
	public static String getIMEI()
	{
		TelephonyManager ts = (TelephonyManager) App.context.getSystemService(Context.TELEPHONY_SERVICE);
		return ts.getDeviceId();
	}
	/**
	 * 获得手机IMSI
	 *
	 * @return
	 */
	private static String getIMSI()
	{
		TelephonyManager ts = (TelephonyManager) App.context.getSystemService(Context.TELEPHONY_SERVICE);
		return ts.getSubscriberId();
	}
	/**
	 * 获得硬件地址
	 *
	 * @return
	 */
	private static String getMacAddress()
	{
		WifiManager wm = (WifiManager) App.context.getSystemService(Context.WIFI_SERVICE);
		return wm.getConnectionInfo().getMacAddress();
	}
	/**
	 * 获得唯一设备号
	 *
	 * @return
	 */
	public static String getDeviceID()
	{
		String imei = getIMEI();
		String imsi = getIMSI();
		String androidId = Settings.Secure.getString(App.context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		String macAddress = getMacAddress();
		String telephone = App.userInfo.telephone;
		// The five values are joined with no separators before hashing, and a null part becomes
		// the text "null".
		String deviceID = MD5Utils.getMD5(imei + imsi + androidId + macAddress + telephone);
		LogUtils.i("deviceID", "deviceID=" + deviceID);
		return deviceID;
	}
}
