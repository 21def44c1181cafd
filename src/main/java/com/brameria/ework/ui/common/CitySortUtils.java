/*
 * Orders CityInfo objects by their firstword strings in natural String order; getInstence lazily
 * creates and returns one shared comparator.
 */
package com.brameria.ework.ui.common;

import com.brameria.ework.bean.CityInfo;

import java.util.Comparator;

//城市排序工具类
class CitySortUtils implements Comparator<CityInfo> {

	@Override
	public int compare(CityInfo lhs, CityInfo rhs) {
		return lhs.firstword.compareTo(rhs.firstword);
	}

	public static CitySortUtils citySortUtils;

	public static CitySortUtils getInstence() {
		if (citySortUtils == null) {
			citySortUtils = new CitySortUtils();
		}
		return citySortUtils;
	}
}
