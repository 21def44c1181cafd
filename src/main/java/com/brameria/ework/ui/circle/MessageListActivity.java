/*
 * Shows a message list screen whose ListView is bound from the layout by xUtils injection; no data
 * is loaded in this class. The left title-bar button closes the screen, and the right one only
 * shows the clear label as a toast.
 */
package com.brameria.ework.ui.circle;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 
 * @描述：消息列表页面
 */
public class MessageListActivity extends BaseActivity {
	@ViewInject(R.id.message_list)
	private ListView message_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_circle_messagelist);
		ViewUtils.inject(this);
	}

	@OnClick(R.id.titlebar_left)
	public void leftClick(View v) {
		finish();
	}

	@OnClick(R.id.titlebar_right)
	public void rightClick(View v) {
		ToastUtils.showToast("清空");
	}

	@Override
	public void addActivity() {
		App.getInstance().addActivity(this);
	}
}
