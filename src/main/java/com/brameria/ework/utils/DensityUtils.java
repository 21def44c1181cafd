package com.brameria.ework.utils;

import com.brameria.ework.App;

/**
 * 描述：单位转换工具类
 */
public class DensityUtils
{
	/**
	 * dp转px
	 */
	public static int dip2px(float dpValue)
	{
		// Converts dp to pixels using App.context's screen density and rounds half up, e.g. 11 dp
		// at density 1.5 gives 16.5 and becomes 17.
		float scale = App.context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
