/*
 * Relays every received broadcast to the registered UnreadMsgListener as the fixed string "1",
 * without reading the intent. setUnreadMsgListener must be called before the first broadcast
 * arrives, because onReceive uses the listener directly.
 */
package com.brameria.ework.ui.team;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 消息广播接收者
 * 
 */
class NewMessageBroadcastReceiver extends BroadcastReceiver {
	private UnreadMsgListener listener;
	@Override
	public void onReceive(Context context, Intent intent) {
		listener.unreadMsg("1");
		Log.i("listener", "收到广播");
	}
	
	public void setUnreadMsgListener(UnreadMsgListener listener){
		this.listener=listener;
	}
	
	public interface UnreadMsgListener{
		void unreadMsg(String msg);
	}
}
