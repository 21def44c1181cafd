/*
 * Shows a narrow popup near the top-right of the activity window with add and delete actions for
 * the contacts screen. The constructor inflates the layout once, and xUtils binds the @OnClick
 * methods to its views. Each action calls the optional callback and then dismisses. A touch on the
 * content view also dismisses it, and callers display it with show().
 */
package com.brameria.ework.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.brameria.ework.R;
import com.brameria.ework.popup.callback.ContactsCallBack;
import com.brameria.ework.utils.DensityUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 通讯录设置弹出窗
 * 
 */
public class ContactsPopup extends PopupWindow {

	private Activity activity;
	private ContactsCallBack callBack;

	private View contentView;

	public ContactsPopup(Activity activity, ContactsCallBack callBack) {
		this.activity = activity;
		this.callBack = callBack;
		initPopup();
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initPopup() {
		contentView = View.inflate(activity, R.layout.e_popup_contacts, null);
		// Wires the @OnClick handlers below to views inside the inflated layout, so it has to run
		// after inflation.
		ViewUtils.inject(this, contentView);

		setContentView(contentView);
		setWidth(DensityUtils.dip2px(100));
		setHeight(LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(true);
		setFocusable(true);
		contentView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (isShowing()) {
					dismiss();
				}
				// Returning false leaves the touch unconsumed, so the view's own touch handling
				// still runs after the dismiss.
				return false;
			}
		});
	}

	@OnClick(R.id.popup_add)
	public void addClick(View v) {
		// The callback may be null; the popup still closes either way.
		if (callBack != null) {
			callBack.onAdd();
		}
		if (isShowing()) {
			dismiss();
		}
	}

	@OnClick(R.id.popup_delete)
	public void deleteClick(View v) {
		if (callBack != null) {
			callBack.onDelete();
		}
		if (isShowing()) {
			dismiss();
		}
	}

	public void show() {
		// TOP|RIGHT gravity measures the offsets from the window's top-right corner: 0 from the
		// right edge and dip2px(77) down from the top.
		showAtLocation(contentView, Gravity.TOP | Gravity.RIGHT,
				DensityUtils.dip2px(0), DensityUtils.dip2px(77));
	}


}
