/*
 * Listener with two argument-free hooks, onSave and onDelete.
 */
package com.brameria.ework.dialog.callback;

public interface SaveCallBack
{
	public void onSave();

	public void onDelete();
}
