/*
 * Called with the wheel and its old and new item index.
 */
package com.brameria.ework.widget.wheelview;

/**
 * 滚轮选中项改变监听
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
