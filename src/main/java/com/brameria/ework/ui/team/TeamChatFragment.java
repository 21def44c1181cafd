/*
 * Shows a single Easemob group conversation and sends text messages into it. onCreateView reads
 * the group number from the fragment arguments and attaches a ChatAdapter that reads the messages
 * field on every call. refresh replaces that list with the conversation's current messages and
 * notifies the adapter. onResume reapplies the background and reloads. After the SDK reports a
 * successful send, the input is cleared and the list reloads on the UI thread. The arguments must
 * hold "groupnum" before the view is created.
 */
package com.brameria.ework.ui.team;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.ework.R;
import com.brameria.ework.ui.adapter.MyAdapter;
import com.brameria.ework.utils.SharedPrefUtils;
import com.brameria.ework.utils.ToastUtils;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 群聊：the messages of the chat conversation "groupnum" (the group number), an input and a send
 * button. The background is the picture chosen in SetBackgroundActivity.
 */
@SuppressLint("NewApi")
public class TeamChatFragment extends Fragment {

	private View view;
	@ViewInject(R.id.layout_char)
	private LinearLayout layout_char;// 背景
	@ViewInject(R.id.message_chat_listview)
	private ListView message_chat_listview;// 聊天记录
	@ViewInject(R.id.input_sms)
	private EditText input_sms;// 输入框
	private String groupnum;// 群号
	/**
	 * The path of the picture now used as the background; it stays null until a decode succeeds,
	 * so an unchanged saved path is not decoded again.
	 */
	private String backgroundPath;
	/**
	 * refresh replaces this list rather than changing it, and the adapter reads the field on each
	 * call, so it sees whichever list was assigned last.
	 */
	private List<EMMessage> messages = new ArrayList<EMMessage>();
	private ChatAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.e_ui_teamchar, container, false);
		ViewUtils.inject(this, view);
		groupnum = getArguments().getString("groupnum");
		adapter = new ChatAdapter();
		message_chat_listview.setAdapter(adapter);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so a background chosen while this fragment was paused is applied
		// as soon as the user returns.
		setBackground();
		refresh();
	}

	@OnClick(R.id.send_sms)
	public void sendClick(View v) {
		String content = input_sms.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			ToastUtils.showToast("请输入聊天内容");
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.setChatType(EMMessage.ChatType.GroupChat);
		// The group number acts as the recipient; together with ChatType.GroupChat it addresses
		// the whole group instead of one user.
		message.setReceipt(groupnum);
		message.addBody(new TextMessageBody(content));
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				// The callback may arrive off the UI thread after the fragment has been detached;
				// getActivity() is then null and the result is dropped.
				Activity activity = getActivity();
				if (activity == null) {
					return;
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						input_sms.setText("");
						refresh();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String message) {
				Activity activity = getActivity();
				if (activity == null) {
					return;
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtils.showToast("发送失败");
					}
				});
			}
		});
	}

	/**
	 * 清空聊天记录：TeamInfoActivity已清空会话，这里重新读取
	 */
	public void doClearChartRecord() {
		refresh();
	}

	/**
	 * 时间格式 yyyy-MM-dd HH:mm
	 */
	public static String GetStringFromLong(long millis) {
		// A new formatter is built on every call, so no SimpleDateFormat instance is shared
		// between threads; it uses the default time zone, e.g. 0L in UTC+8 gives "1970-01-01
		// 08:00".
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
	}

	private void refresh() {
		messages = EMChatManager.getInstance().getConversation(groupnum).getAllMessages();
		adapter.notifyDataSetChanged();
		if (messages.size() > 0) {
			message_chat_listview.setSelection(messages.size() - 1);
		}
	}

	/**
	 * Shows the saved background picture, decoded down to about the screen width. It is decoded
	 * again only when the saved path changes.
	 */
	private void setBackground() {
		String path = SharedPrefUtils.readString("key_backgroundPath");
		// An empty preference (readString returns "" when nothing is saved) keeps the layout's own
		// background, and the same path as last time is skipped.
		if (TextUtils.isEmpty(path) || path.equals(backgroundPath)) {
			return;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int width = getResources().getDisplayMetrics().widthPixels;
		// The sample size is the whole-number ratio of image width to screen width, at least 1;
		// e.g. a 3000 px picture on a 1080 px screen gives 2. The inner max prevents division by
		// zero.
		options.inSampleSize = Math.max(1, options.outWidth / Math.max(1, width));
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap != null) {
			layout_char.setBackground(new BitmapDrawable(getResources(), bitmap));
			backgroundPath = path;
		}
	}

	/** Own messages on the right, others on the left. */
	private class ChatAdapter extends MyAdapter {

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Type 1 marks a message this device sent and 0 a received one; getView uses the same
			// numbering to choose the row layout and its text view.
			return messages.get(position).direct == EMMessage.Direct.SEND ? 1 : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			boolean send = getItemViewType(position) == 1;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						send ? R.layout.e_ui_charitem_right : R.layout.e_ui_charitem_life, parent, false);
			}
			TextView content = (TextView) convertView.findViewById(
					send ? R.id.tv_charContent_right : R.id.tv_charContent_lift);
			content.setText(((TextMessageBody) messages.get(position).getBody()).getMessage());
			return convertView;
		}
	}
}
