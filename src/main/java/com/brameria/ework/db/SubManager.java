/*
 * Stores sub-type push messages as SubDB rows tagged with the current user's id. saveSubDB copies
 * a PushResponse into a new unread row, taking length but not the unit or order fields that the
 * friend variant keeps, and notifies App.listener. updateSubDB marks a row as read, getSubDB lists
 * the rows, getSubDBCount counts the unread ones and clearSubDB deletes them, each filtered by
 * App.userInfo.id.
 */
package com.brameria.ework.db;

import com.brameria.ework.App;
import com.brameria.ework.bean.message.SubDB;
import com.brameria.ework.net.response.PushResponse;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class SubManager extends DBManager{

	public static void saveSubDB(PushResponse response){
		try {
			SubDB db = new SubDB();
			// Every query in this class filters on this id, so App.userInfo must be set before
			// saving.
			db.userId = App.userInfo.id;
			db.isRead = false;
			db.realName = response.realName;
			db.star = response.star;
			db.brief = response.brief;
			db.premoney = response.premoney;
			db.address = response.address;
			db.length = response.length;
			db.useTime = response.useTime;
			db.paytype = response.paytype;
			db.peoplenum = response.peoplenum;
			db.receivingcount = response.receivingcount;
			
			
			db.content = response.content;
			db.lat = response.lat;//纬度
			db.lon = response.lon;//经度
			db.workUserId =response.workUserId;//报价发送人ID
			db.workemployId = response.workemployId;//报价ID
			dbUtils.save(db);
			// Runs only after a successful save; a DbException skips the notification and is only
			// printed.
			App.listener.update();
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public static void updateSubDB(SubDB subDB){
		try {
			// The read flag is set on the passed object first, so it stays true even if the
			// database update fails.
			subDB.isRead = true;
			dbUtils.update(subDB);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public static List<SubDB> getSubDB(){
		List<SubDB> subDB = null;
		try {
			// Newest first by id for the current user; returns null when the query throws.
			subDB = dbUtils.findAll(Selector.from(SubDB.class).orderBy("id", true).where(WhereBuilder.b("userId", "=", App.userInfo.id)));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return subDB;
	}
	
	public static long getSubDBCount(){
		long subDBCount = 0;
		try {
			// Counts this user's unread rows only; DBManager.getMessageCount stores the result as
			// subCount, and 0 is returned on failure.
			subDBCount = dbUtils.count(Selector.from(SubDB.class).where(WhereBuilder.b("userId", "=", App.userInfo.id).and("isRead", "=", false)));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return subDBCount;
	}
	
	public static void clearSubDB(){
		try {
			// Deletes only the current user's rows, leaving other accounts' messages in place.
			dbUtils.delete(SubDB.class, WhereBuilder.b("userId", "=", App.userInfo.id));
		} catch (DbException e) {
			e.printStackTrace();
		}
	 }
}
