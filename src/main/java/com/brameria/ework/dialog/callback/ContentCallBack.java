/*
 * Listener with a single confirm hook, onCommit, taking no arguments.
 */
package com.brameria.ework.dialog.callback;

public interface ContentCallBack
{
	// 确认
		public void onCommit();
}
