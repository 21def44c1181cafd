/*
 * Listener with argument-free confirm and cancel hooks, onCommit and onCancle.
 */
package com.brameria.ework.dialog.callback;

public interface ShowOrderingCallBack
{
    // 确认
    public void onCommit();

    // 取消
    public void onCancle();

}
