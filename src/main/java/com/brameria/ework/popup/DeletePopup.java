/*
 * Presents a full-width delete confirmation panel at the bottom of the activity window and dims
 * the activity while it is open. show() lowers the activity window's alpha to 0.6, and the dismiss
 * listener sets it back to 1. Any dismissal, whether by cancel, delete, an outside tap or a touch
 * on the content, therefore restores full opacity. Delete notifies the optional callback before
 * closing, while cancel only closes.
 */
package com.brameria.ework.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager.LayoutParams;
import android.widget.PopupWindow;

import com.brameria.ework.R;
import com.brameria.ework.popup.callback.DeleteCallBack;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 订单列表删除弹出窗
 * 
 */
public class DeletePopup extends PopupWindow {

	private Activity activity;
	private DeleteCallBack callBack;

	private View contentView;

	public DeletePopup(Activity activity, DeleteCallBack callBack) {
		this.activity = activity;
		this.callBack = callBack;
		initPopup();
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initPopup() {
		contentView = View.inflate(activity, R.layout.e_popup_delete, null);
		ViewUtils.inject(this, contentView);

		setContentView(contentView);
		// LayoutParams here is WindowManager.LayoutParams, which inherits MATCH_PARENT and
		// WRAP_CONTENT from ViewGroup.LayoutParams, so the sizing matches the other popups.
		setWidth(LayoutParams.MATCH_PARENT);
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
		// Registered once here so that every path that closes the popup undoes the dimming applied
		// in show().
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				LayoutParams lp = activity.getWindow().getAttributes();
				lp.alpha = 1;
				activity.getWindow().setAttributes(lp);
			}
		});
	}

	/**
	 * Cancel closes without notifying the callback.
	 */
	@OnClick(R.id.e_order_search_out_popup_cannel)
	public void cancelClick(View v) {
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
		// Dims the whole activity window to 60% opacity; only the dismiss listener resets it, so
		// showing and dismissing must stay paired.
		LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 0.6f;
		activity.getWindow().setAttributes(lp);
		// Bottom-left gravity with zero offsets, combined with the full width, lays the panel
		// along the bottom of the screen.
		showAtLocation(contentView, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
	}


}
