/*
 * Orders FriendBean items by their firstword string in natural String order, using one lazily
 * created comparator shared through getInstence.
 */
package com.brameria.ework.utils;

import com.brameria.ework.bean.FriendBean;

import java.util.Comparator;

/**
 * 对好友列表进行排序
 *
 */
public class FriendSortUtils implements Comparator<FriendBean>
{

	public static FriendSortUtils friendSort;

	public static FriendSortUtils getInstence()
	{
		if (friendSort == null)
		{
			friendSort = new FriendSortUtils();
		}
		return friendSort;
	}

	@Override
	public int compare(FriendBean o1, FriendBean o2)
	{
		return o1.firstword.compareTo(o2.firstword);
	}
}
