/*
 * Hosts two OrderFragment instances, with type "0" and type "1", in layout_order_list. A radio
 * group switches between them and slides an underline. Only the first fragment is added at
 * creation; the second is added on the first switch and is then hidden and shown. For a user whose
 * enterprise status is "已认证", the tabs are hidden and no listener is attached, so only the type
 * "0" list appears. The static App.isWork flag records which tab is chosen.
 */
package com.brameria.ework.ui.order;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.utils.ValidateUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class OrderActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	public static final String TAG = "OrderActivity";

	/**
	 * mContent is the fragment on screen; switchContent compares it against the target to skip a
	 * no-op switch.
	 */
	private OrderFragment mContent, fragment1, fragment2;
	private FragmentManager manager;
	private FragmentTransaction transaction;
	private LayoutInflater inflater;
	private LinearLayout layout_order_list;

	private ImageView lines;

	private RelativeLayout titlebar_right;

	private RelativeLayout order_type_layout;

	/**
	 * Half the screen width, used both as the underline width and as its slide distance; it stays
	 * 0 in the enterprise branch.
	 */
	private int initWidth;

	private RadioButton order_findpeople;

	private RadioButton order_findwork;

	private OrderFragment fragment;

	@ViewInject(R.id.order_type)
	private RadioGroup order_type;

	/**
	 * true after the findpeople tab is chosen, false after findwork.
	 */
	private boolean bn = true;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_order);
		ViewUtils.inject(this);
		init();
		manager = this.getFragmentManager();
		fragment1 = new OrderFragment();
		Bundle bundle1 = new Bundle();
		bundle1.putString("type", "0");
		fragment1.setArguments(bundle1);
		fragment2 = new OrderFragment();
		Bundle bundle2 = new Bundle();
		bundle2.putString("type", "1");
		fragment2.setArguments(bundle2);
		transaction = manager.beginTransaction();
		// Only fragment1 is added here; fragment2 is added by switchContent the first time it is
		// shown.
		transaction.add(R.id.layout_order_list, fragment1);
		transaction.commit();
		mContent = fragment1;
	}

	private void init() {
		order_findpeople = (RadioButton) findViewById(R.id.order_findpeople);
		order_findwork = (RadioButton) findViewById(R.id.order_findwork);
		titlebar_right = (RelativeLayout) findViewById(R.id.titlebar_right);
		lines = (ImageView) findViewById(R.id.lines);
		// In the enterprise branch the tabs are hidden and no checked listener is set, so
		// onCheckedChanged never runs.
		if (App.userInfo != null && ValidateUtils.enterprise().equals("已认证")) {
			Log.i("mingyue", "企业");
			order_type_layout = (RelativeLayout) findViewById(R.id.order_type_layout);
			order_type_layout.setVisibility(View.GONE);
		} else {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Example: a 1080-pixel-wide display gives 540, so the underline covers one of the two
			// tabs.
			initWidth = dm.widthPixels / 2;
			ViewGroup.LayoutParams cursor_Params = lines.getLayoutParams();
			cursor_Params.width = initWidth;
			lines.setLayoutParams(cursor_Params);
			order_type.setOnCheckedChangeListener(this);
		}

		layout_order_list = (LinearLayout) findViewById(R.id.layout_order_list);

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.order_findpeople:
			// The findpeople tab shows fragment1 (type "0"), and the underline slides from
			// initWidth back to 0.
			switchContent(fragment2, fragment1);
			TranslateAnimation animation = new TranslateAnimation(initWidth, 0,
					0, 0);
			animation.setInterpolator(new LinearInterpolator());
			animation.setDuration(100);
			// 动画停止后保持在最后的状态
			animation.setFillAfter(true);
			lines.startAnimation(animation);

			bn = true;

			// Static flag shared through App; false marks the findpeople tab.
			if (App.isWork) {
				App.isWork = false;
			}
			break;
		case R.id.order_findwork:
			// The findwork tab shows fragment2 (type "1"), and the underline slides from 0 to
			// initWidth.
			switchContent(fragment1, fragment2);
			TranslateAnimation animation1 = new TranslateAnimation(0,
					initWidth, 0, 0);
			animation1.setInterpolator(new LinearInterpolator());
			animation1.setDuration(100);
			// 动画停止后保持在最后的状态
			animation1.setFillAfter(true);
			lines.startAnimation(animation1);

			bn = false;
			if (!App.isWork) {
				App.isWork = true;
			}
			break;

		default:
			break;
		}
	}

	// 切换的时候回调用这个函数
	// from to的解释，from为当前的布局，to为即将切换成的fragment布局
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void switchContent(OrderFragment from, OrderFragment to) {
		// 如果当前fragment不等于切换的fragment
		if (mContent != to) {
			// Updated before committing, so checking the same tab again does nothing; from is
			// taken from the caller, not from mContent.
			mContent = to;
			// A new transaction each time, because a committed FragmentTransaction cannot be
			// reused.
			transaction = manager.beginTransaction();
			// 判断切换的fragment是否已经被添加过
			if (!to.isAdded()) {
				// 隐藏当前的fragment，add下一个到Activity
				transaction.hide(from).add(R.id.layout_order_list, to).commit();
			} else {
				// 隐藏当前的fragment，显示下一个
				transaction.hide(from).show(to).commit();
			}
		}
	}

	@OnClick(R.id.titlebar_left)
	public void leftClick(View view) {
		finish();
	}

	@OnClick(R.id.titlebar_right)
	public void rightClick(View view) {
		// Opens OrderSelectActivity with no extras.
		Intent intent = new Intent(this, OrderSelectActivity.class);
		startActivity(intent);
	}

	@Override
	public void addActivity() {
		App.getInstance().addActivity(this);
	}

}
