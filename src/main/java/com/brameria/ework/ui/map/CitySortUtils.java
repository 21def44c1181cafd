/*
 * Orders CityInfo objects by their firstword strings with String.compareTo, so sorting is
 * case-sensitive. getInstence lazily creates one shared comparator.
 */
package com.brameria.ework.ui.map;

import com.brameria.ework.bean.CityInfo;

import java.util.Comparator;

class CitySortUtils implements Comparator<CityInfo> {

	public static CitySortUtils citySortUtils;	
	
	public static CitySortUtils getInstence(){
		if(citySortUtils == null){
			citySortUtils = new CitySortUtils();
		}
		return citySortUtils;
	}
	
	
	@Override
	public int compare(CityInfo lhs, CityInfo rhs) {
		return lhs.firstword.compareTo(rhs.firstword);
	}

}
