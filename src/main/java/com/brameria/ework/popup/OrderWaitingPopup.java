/*
 * Shows a small top-right menu for an order that is still waiting, with actions to cancel the
 * order or refresh data. The constructor inflates e_ui_button_cancel and binds the click handlers
 * through xUtils. Each handler calls the matching callback method when a callback was supplied,
 * then dismisses. A touch on the content view dismisses it as well, and show() places it on
 * screen.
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
import com.brameria.ework.popup.callback.WaitingOrderCallBack;
import com.brameria.ework.utils.DensityUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 等待中订单操作弹出窗（取消订单、刷新）
 * 
 */
public class OrderWaitingPopup extends PopupWindow {

	private Activity activity;
	private WaitingOrderCallBack callBack;

	private View contentView;

	public OrderWaitingPopup(Activity activity, WaitingOrderCallBack callBack) {
		this.activity = activity;
		this.callBack = callBack;
		initPopup();
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initPopup() {
		contentView = View.inflate(activity, R.layout.e_ui_button_cancel, null);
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
				return false;
			}
		});
	}

	/**
	 * Bound to popup_cancel_order, so this handler forwards cancelOrder() to the callback and then
	 * closes.
	 */
	@OnClick(R.id.popup_cancel_order)
	public void addClick(View v) {
		if (callBack != null) {
			callBack.cancelOrder();
		}
		if (isShowing()) {
			dismiss();
		}
	}

	/**
	 * Bound to popup_refesh; it asks the callback to reload data and then closes.
	 */
	@OnClick(R.id.popup_refesh)
	public void deleteClick(View v) {
		if (callBack != null) {
			callBack.refreshData();
		}
		if (isShowing()) {
			dismiss();
		}
	}

	public void show() {
		// Uses the same position as the contacts popup: flush with the right edge and dip2px(77)
		// below the top.
		showAtLocation(contentView, Gravity.TOP | Gravity.RIGHT,
				DensityUtils.dip2px(0), DensityUtils.dip2px(77));
	}


}
