/*
 * Holds the one xUtils DbUtils handle that every manager subclass uses through the static field.
 * getMessageCount collects the unread counts from five managers into a single MessageCount.
 */
package com.brameria.ework.db;

import com.brameria.ework.App;
import com.brameria.ework.bean.MessageCount;
import com.lidroid.xutils.DbUtils;

public class DBManager {

	public static DbUtils dbUtils;
	static{
		// Built when the class is first loaded, so App.context must already be set before any
		// manager method runs.
		dbUtils = DbUtils.create(App.context, "DB_EWORK");
		dbUtils.configAllowTransaction(true);
		dbUtils.configDebug(true);
	}
	
	public static MessageCount getMessageCount(){
		MessageCount messageCount = new MessageCount();
		messageCount.systemCount = SystemManager.getSystemDBCount();
		messageCount.subCount = SubManager.getSubDBCount();
		messageCount.friendCount = FriendManager.getFriendDBCount();
		messageCount.orderCount = OrderManeger.getOrderDBCount();
		messageCount.teamCount = TeamManager.getTeamDBCount();
		return messageCount;
	}
}
