/*
 * Keeps a deduplicated search history, newest first by id, capped at fifteen entries.
 * saveHistoryInfo removes rows with the same searchName, saves the new row and trims the list. The
 * rows carry no user id, so deleteHistoryInfo clears the history for every account.
 */
package com.brameria.ework.db;

import com.brameria.ework.bean.home.HistoryInfo;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class HistoryManager extends DBManager{

	public static List<HistoryInfo> getHistoryInfos() {
		List<HistoryInfo> historyInfos = null;
		try {
			historyInfos = dbUtils.findAll(Selector.from(HistoryInfo.class).orderBy("id",true));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return historyInfos;
	}
	
	public static void saveHistoryInfo(HistoryInfo info){
		try {
			dbUtils.delete(HistoryInfo.class, WhereBuilder.b("searchName", "=", info.searchName));
			dbUtils.save(info);
			List<HistoryInfo> historys = getHistoryInfos();
			// keep only the fifteen most recent searches
			if(historys.size() >= 15){
				// With 17 rows, i takes the values 15 and 16, and the two oldest searches are
				// deleted.
				for (int i = 15; i < historys.size(); i++) {
					dbUtils.delete(historys.get(i));
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public static void deleteHistoryInfo(){
		try {
			dbUtils.deleteAll(HistoryInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
}
