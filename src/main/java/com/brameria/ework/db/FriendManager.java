/*
 * Stores friend-type push messages in the shared database, one FriendDB row per message, each
 * tagged with the current user's id. saveFriendDB copies a PushResponse into a new unread row and
 * notifies App.listener. updateFriendDB marks a row as read, getFriendDBs lists the rows,
 * getFriendDBCount counts the unread ones and clearFriendDB deletes them. Each of these methods
 * reads App.userInfo.id, so App.userInfo must be set first.
 */
package com.brameria.ework.db;

import com.brameria.ework.App;
import com.brameria.ework.bean.message.FriendDB;
import com.brameria.ework.net.response.PushResponse;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class FriendManager extends DBManager{

	public static void saveFriendDB(PushResponse response){
		try {
			FriendDB db = new FriendDB();
			// The user id tag is what every query below filters on, keeping each account's rows
			// apart in the shared table.
			db.userId = App.userInfo.id;
			db.isRead = false;
			db.realName = response.realName;
			db.star = response.star;
			db.brief = response.brief;
			db.premoney = response.premoney;
			db.address = response.address;
			db.useTime = response.useTime;
			db.receivingcount = response.receivingcount;
			db.peoplenum = response.peoplenum;
			db.paytype = response.paytype;
			db.content = response.content;
			db.lon = response.lon;
			db.lat =response.lat;
			db.workUserId = response.workUserId;
			db.workemployId = response.workemployId;
			db.orderNumber = response.orderNumber;
			db.orderId= response.orderId;
			db.unit = response.unit;
			dbUtils.save(db);
			// The listener runs only after the save succeeds; on a DbException this line is
			// skipped and the stack trace is only printed.
			App.listener.update();
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	public static void updateFriendDB(FriendDB friendDB){
		try {
			// The flag is set on the caller's object before the update, so that object stays
			// marked as read even if the update fails.
			friendDB.isRead = true;
			dbUtils.update(friendDB);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public static List<FriendDB> getFriendDBs(){
		List<FriendDB> friendDBs = null;
		try {
			// Newest first by id, and only the current user's rows; returns null when the query
			// throws.
			friendDBs = dbUtils.findAll(Selector.from(FriendDB.class).orderBy("id", true).where(WhereBuilder.b("userId", "=", App.userInfo.id)));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return friendDBs;
	}
	public static long getFriendDBCount(){
		long friendDBCount = 0;
		try {
			// Counts only this user's unread rows. DBManager.getMessageCount stores the result as
			// friendCount, and the result is 0 on failure.
			friendDBCount = dbUtils.count(Selector.from(FriendDB.class).where(WhereBuilder.b("userId", "=", App.userInfo.id).and("isRead", "=", false)));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return friendDBCount;
	}
	
	public static void clearFriendDB(){ 
		try {
			// Deletes only the current user's rows; other accounts' messages remain.
			dbUtils.delete(FriendDB.class, WhereBuilder.b("userId", "=", App.userInfo.id));
		} catch (DbException e) {
			e.printStackTrace();
		}
	 }
}
