/*
 * Draws a vertical strip of 27 index letters, A to Z then "#", and turns touches on it into letter
 * selections. Each letter owns an equal slice of the view's height. onDraw paints the touched
 * letter red and the others blue. dispatchTouchEvent maps the touch y to a slice, reports a newly
 * entered letter to the listener, shows it in the optional text dialog and redraws. Lifting the
 * finger clears the highlight and hides the dialog.
 */
package com.brameria.ework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brameria.ework.utils.DensityUtils;

/**
 * 快速字母查询控件
 */
public class SideBar extends View {
	// 触摸事件
	private OnSelectChangedListener onSelectChangedListener;

	/**
	 * 文字实例化的地方
	 */
	public static String[] letters;

	/**
	 * Shared by every letter drawn; its color is set again for each letter.
	 */
	private Paint paint = new Paint();

	private TextView textDialog;

	/**
	 * Index into letters of the highlighted entry, or -1 when nothing is touched.
	 */
	private int currentIndex = -1;

	public void setTextDialog(TextView textDialog) {
		this.textDialog = textDialog;
	}

	/**
	 * 为SideBar设置触摸事件监听接口
	 * 
	 * @param onSelectChangedListener
	 */
	public void onSelectChangedListener(
			OnSelectChangedListener onSelectChangedListener) {
		this.onSelectChangedListener = onSelectChangedListener;
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// letters is static, so each new SideBar replaces the array shared by all instances.
		letters = new String[] { "A", "B", "C", "D", "E", "F", "G", "H", "I",
				"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
				"V", "W", "X", "Y", "Z", "#" };// A-Z
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < letters.length; i++) {
			paint.setAntiAlias(true);
			paint.setTextSize(DensityUtils.dip2px(14));
			if (i == currentIndex) {
				paint.setColor(0xffff0000);
			} else {
				paint.setColor(0xff1267f2);
			}
			// x centers the glyph; y is the baseline at the bottom of slot i, in integer math: for
			// a height of 540, letter 0 sits at 540*1/27 = 20 and "#" at 540.
			canvas.drawText(letters[i], (getWidth() - paint.measureText(letters[i])) / 2, getHeight()* (i + 1) / letters.length, paint);
		}
	
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int oldChoose = currentIndex;
		// For example, height 540 and y 110 give 110/540*27 = 5.5, cut to 5, which is "F"; touches
		// above or below the view give an index the range check below ignores.
		int selectIndex = (int) (event.getY() / getHeight() * letters.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			setBackgroundColor(Color.TRANSPARENT);
			currentIndex = -1;
			invalidate();
			if (textDialog != null) {
				textDialog.setVisibility(INVISIBLE);
			}
			break;
		default:
			setBackgroundColor(Color.TRANSPARENT);
			// Only a change of slice reports anything, so moving within one letter does not call
			// the listener again.
			if (oldChoose != selectIndex) {
				if (selectIndex >= 0
						&& selectIndex < letters.length) {
					if (onSelectChangedListener != null) {
						onSelectChangedListener.onSelectChangedListener(letters[selectIndex]);
					}
					if (textDialog != null) {
						textDialog.setText(letters[selectIndex]);
						textDialog.setVisibility(View.VISIBLE);
					}
					currentIndex = selectIndex;
					invalidate();
				}
			}
			break;
		}
		// Always consuming the event keeps the rest of the gesture coming to this view.
		return true;
	}

	public interface OnSelectChangedListener {
		public void onSelectChangedListener(String letter);
	}

}
