/*
 * Static helpers that build an explicit intent for a target activity, copy an optional Bundle into
 * its extras, and start it plainly, for a result, or while finishing the caller. Every overload
 * passes through getIntent.
 */
package com.brameria.ework.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 描述：界面跳转工具类，Bundle中的数据作为Intent的extras传递
 */
public class ActivityUtils
{
	private static Intent getIntent(Activity activity, Class<?> cls, Bundle bundle)
	{
		Intent intent = new Intent(activity, cls);
		// A null bundle, as the shorter overloads pass, leaves the intent without extras.
		if (bundle != null)
		{
			intent.putExtras(bundle);
		}
		return intent;
	}

	public static void startActivity(Activity activity, Class<?> cls)
	{
		startActivity(activity, cls, null);
	}

	public static void startActivity(Activity activity, Class<?> cls, Bundle bundle)
	{
		activity.startActivity(getIntent(activity, cls, bundle));
	}

	/**
	 * 跳转并关闭当前界面
	 */
	public static void startActivityAndFinish(Activity activity, Class<?> cls)
	{
		startActivityAndFinish(activity, cls, null);
	}

	public static void startActivityAndFinish(Activity activity, Class<?> cls, Bundle bundle)
	{
		activity.startActivity(getIntent(activity, cls, bundle));
		// The new screen starts before the caller finishes, so the caller is still alive when it
		// launches the intent.
		activity.finish();
	}

	public static void startActivityForResult(Activity activity, Class<?> cls, int requestCode)
	{
		startActivityForResult(activity, cls, requestCode, null);
	}

	public static void startActivityForResult(Activity activity, Class<?> cls, int requestCode, Bundle bundle)
	{
		activity.startActivityForResult(getIntent(activity, cls, bundle), requestCode);
	}
}
