/*
 * Shows the messages of one chat conversation whose text contains a search string, as a list of
 * ChatInfo rows. onCreateView reads the "groupNum" and "content" arguments and loads that
 * conversation from EMChatManager. It then rebuilds the static infos list from the matching
 * messages and hands that list to a ChatRecordAdapter.
 */
package com.brameria.ework.ui.team;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.bean.team.ChatInfo;
import com.brameria.ework.ui.adapter.ChatRecordAdapter;

import java.util.LinkedList;
import java.util.List;

@SuppressLint("NewApi")
public class ChaTRecordFragment extends Fragment

{
	/**
	 * Static, so one list is shared by every instance of this fragment and by any code reading
	 * ChaTRecordFragment.infos; the adapter is given this same list, which is cleared before each
	 * rebuild.
	 */
	public static LinkedList<ChatInfo> infos = new LinkedList<ChatInfo>();
	private View view;
	private ListView lv_chatRecord;
	private EMConversation conversation;
	private String groupnum;
	private String content;
	private Bundle bundle;
	/** 消息记录 */
	private List<EMMessage> messages;
	private ChatInfo info;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.e_ui_chatrecord, container, false);
		bundle = getArguments();
		// Without arguments, or with a null or empty group number, the inflated layout is returned
		// with no adapter set.
		if (bundle != null)
		{
			groupnum = bundle.getString("groupNum");
			content = bundle.getString("content");

			lv_chatRecord = (ListView) view.findViewById(R.id.lv_chatRecord);

			if (groupnum != null && !"".equals(groupnum))
			{
				conversation = EMChatManager.getInstance().getConversation(
						groupnum);
				conversation.getAllMessages();

				if (conversation.getAllMessages().size() != 0
						&& (conversation.getAllMessages() != null))
				{

					messages = conversation.getAllMessages();
					infos.clear();
					for (EMMessage message : messages)
					{
						info = new ChatInfo();
						// The text that is matched and shown is the body's string form without its
						// first five characters and its last one.
						String name = message.getBody().toString()
								.substring(5,
										message.getBody().toString().length() - 1);
						if (name.contains(content))
						{
							info.content = name;
							info.msgid = message.getMsgId();
							// fromOrTo is 1 for messages sent by the logged-in user and 0
							// otherwise; only the latter also record the sender id.
							if (message.getFrom().equals(App.userInfo.id))
							{
								info.fromOrTo = 1;
							}
							else
							{
								info.fromOrTo = 0;
								info.FromId = message.getFrom();
							}
							// The date label takes characters 5 to 6 and 8 to 9 of the
							// GetStringFromLong result and appends 月 and 日 after them.
							info.time = TeamChatFragment.GetStringFromLong(
									message.getMsgTime()).substring(5, 7)
									+ "月"
									+ TeamChatFragment.GetStringFromLong(
											message.getMsgTime()).substring(8,
											10) + "日";
							infos.add(info);

						}
					}
					ChatRecordAdapter adapter = new ChatRecordAdapter(
							getActivity(), infos);
					lv_chatRecord.setAdapter(adapter);
				}
			}
			return view;
		}
		else
		{
			return view;
		}
	}

}
