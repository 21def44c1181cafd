/*
 * Declares a single no-argument onDelete callback for implementers.
 */
package com.brameria.ework.popup.callback;

public interface DeleteCallBack {
	void onDelete();
}
