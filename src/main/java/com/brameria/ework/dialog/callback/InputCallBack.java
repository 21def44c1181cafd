/*
 * Listener that receives a single string value through onFinish.
 */
package com.brameria.ework.dialog.callback;

public interface InputCallBack
{
	public void onFinish(String value);
}
