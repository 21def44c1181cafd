/*
 * Declares four no-argument callbacks: cancel, collect, report and chat.
 */
package com.brameria.ework.popup.callback;

public interface OrderCallBack {
	void onCancel();

	void onCollect();

	void onReport();

	void onChat();
}
