/*
 * Declares two no-argument callbacks: cancelOrder and refreshData.
 */
package com.brameria.ework.popup.callback;

public interface WaitingOrderCallBack {
	void cancelOrder();

	void refreshData();
}
