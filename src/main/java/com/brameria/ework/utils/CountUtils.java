/*
 * Adds the five unread-message counters that DBManager reports into a single total.
 */
package com.brameria.ework.utils;

import com.brameria.ework.bean.MessageCount;
import com.brameria.ework.db.DBManager;

public class CountUtils
{
	/**
	 * 统计未读消息
	 */
	public static long messageCount()
	{
		MessageCount count = DBManager.getMessageCount();
		return count.systemCount + count.subCount + count.teamCount + count.orderCount + count.friendCount;
	}
}
