/*
 * Stores recently chosen cities in the shared database as a newest-first list capped at four.
 * saveCity removes any row with the same cityName, inserts the new city, and then trims the list
 * that getCitys returns, ordered by id descending.
 */
package com.brameria.ework.db;

import com.brameria.ework.bean.CityInfo;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class CityManager extends DBManager{

	public static void saveCity(CityInfo  city){
		try {
			// Deleting by name first means a city that is saved again never appears twice.
			dbUtils.delete(CityInfo.class, WhereBuilder.b("cityName", "=", city.cityName));
			dbUtils.save(city);
			List<CityInfo> citys = getCitys();
			// keep only the four most recent cities
			if(citys.size() >= 4){
				// Indices 0 to 3 are the four newest rows. With six rows, i takes the values 4 and
				// 5, and the two oldest rows are deleted.
				for (int i = 4; i < citys.size(); i++) {
					dbUtils.delete(citys.get(i));
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public static List<CityInfo> getCitys(){
		List<CityInfo> citys = null;
		try {
			// Returns null rather than an empty list when the query throws.
			citys = dbUtils.findAll(Selector.from(CityInfo.class).orderBy("id", true));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return citys;
	}
	
}
