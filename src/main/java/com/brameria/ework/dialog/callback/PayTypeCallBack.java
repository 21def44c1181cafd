/*
 * Listener that receives the chosen type as a string through onSelect.
 */
package com.brameria.ework.dialog.callback;

public interface PayTypeCallBack
{
	public void onSelect(String type);
}
