/*
 * Displays a small menu popup near the top-right of the activity with chat, collect and report
 * actions plus a cancel button. The constructor inflates the layout once and injects it through
 * xUtils, which connects each @OnClick method to its view. Each of the three action handlers calls
 * the matching method on the optional callback and then dismisses. Cancel, or any touch on the
 * content view, only dismisses.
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
import com.brameria.ework.popup.callback.OrderCallBack;
import com.brameria.ework.utils.DensityUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 订单搜索弹出窗
 * 
 */
public class OrderPopup extends PopupWindow {

	private Activity activity;
	private OrderCallBack callBack;

	private View contentView;

	public OrderPopup(Activity activity, OrderCallBack callBack) {
		this.activity = activity;
		this.callBack = callBack;
		initPopup();
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initPopup() {
		contentView = View.inflate(activity, R.layout.e_popup_order, null);
		ViewUtils.inject(this, contentView);

		setContentView(contentView);
		// The width is fixed at dip2px(100) and the height wraps its content, so the menu grows
		// with its items.
		setWidth(DensityUtils.dip2px(100));
		setHeight(LayoutParams.WRAP_CONTENT);
		// Outside-touchable together with focusable lets a tap outside the popup, or the back key,
		// close it.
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

	@OnClick(R.id.popup_chat)
	public void chatClick(View v) {
		if (callBack != null) {
			callBack.onChat();
		}
		if (isShowing()) {
			dismiss();
		}
	}

	@OnClick(R.id.popup_collect)
	public void collectClick(View v) {
		if (callBack != null) {
			callBack.onCollect();
		}
		if (isShowing()) {
			dismiss();
		}
	}

	@OnClick(R.id.popup_report)
	public void reportClick(View v) {
		// Skipped when no callback was given; the popup is dismissed regardless.
		if (callBack != null) {
			callBack.onReport();
		}
		if (isShowing()) {
			dismiss();
		}

	}

	/**
	 * Cancel only closes the menu and never reaches the callback.
	 */
	@OnClick(R.id.e_order_search_out_popup_cannel)
	public void cancelClick(View v) {
		if (isShowing()) {
			dismiss();
		}
	}

	public void show() {
		// Offsets are measured from the top-right corner: dip2px(10) in from the right and
		// dip2px(80) down, slightly lower and further inward than the contacts popup.
		showAtLocation(contentView, Gravity.TOP | Gravity.RIGHT,
				DensityUtils.dip2px(10), DensityUtils.dip2px(80));
	}


}
