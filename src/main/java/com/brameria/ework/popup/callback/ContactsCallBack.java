/*
 * Declares two no-argument callbacks, onDelete and onAdd, for implementers.
 */
package com.brameria.ework.popup.callback;

public interface ContactsCallBack {
	void onDelete();

	void onAdd();
}
