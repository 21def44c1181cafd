/*
 * Stores order push messages as OrderDB rows tagged with the current user's id. saveOrderDB copies
 * the type, order number, state and creation time from a PushResponse into a new unread row and
 * notifies App.listener. updateOrderDB marks a row as read, and the remaining methods list, count
 * unread or delete the rows, always filtered by App.userInfo.id.
 */
package com.brameria.ework.db;

import android.util.Log;

import com.brameria.ework.App;
import com.brameria.ework.bean.message.OrderDB;
import com.brameria.ework.net.response.PushResponse;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class OrderManeger extends DBManager{

	public static void saveOrderDB(PushResponse response){
		try {
			OrderDB db = new OrderDB();
			// The user id tag keeps each account's order messages apart; App.userInfo must be set
			// before this call.
			db.userId = App.userInfo.id;
			db.isRead = false;
			db.type = response.type;
			db.orderNum = response.orderNum;
			db.state = response.state;
			db.createTime=response.createTime;
			// Logs createTime under the tag aa; String.valueOf prints the text null when the time
			// is missing instead of throwing.
			Log.i("aa", String.valueOf(db.createTime));
			dbUtils.save(db);
			// The listener is notified only after a successful save, so a failed insert leaves the
			// counts unchanged.
			App.listener.update();
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public static void updateOrderDB(OrderDB db){
		try {
			// The flag changes on the caller's object before the write, so it reads true even if
			// the update throws.
			db.isRead = true;
			dbUtils.update(db);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public static List<OrderDB> getOrderDB(){
		List<OrderDB> messages = null;
		try {
			// Newest first by id and limited to this user; null is returned if the query fails.
			messages = dbUtils.findAll(Selector.from(OrderDB.class).orderBy("id", true).where(WhereBuilder.b("userId", "=", App.userInfo.id)));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return messages;
	}
	/**
	 * 获取数据库订单消息量
	 * @return
	 */
	public static long getOrderDBCount(){
		long orderDBCount = 0;
		try {
			// Only unread rows are counted; DBManager.getMessageCount stores this as orderCount,
			// and 0 is returned on error.
			orderDBCount = dbUtils.count(Selector.from(OrderDB.class).where(WhereBuilder.b("userId", "=", App.userInfo.id).and("isRead", "=", false)));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return orderDBCount;
	}
	
	
	
	/**
	 * 清除订单消息
	 */
	public static void clearOrderDB(){
		try {
			// Removes only the current user's order messages.
			dbUtils.delete(OrderDB.class, WhereBuilder.b("userId", "=", App.userInfo.id));
		} catch (DbException e) {
			e.printStackTrace();
		}
	 }
}
