/*
 * Shows a 280dp, non-cancelable prompt with cancel and go buttons whose clicks go to
 * ShowOrderingCallBack. init injects both fields and binds the handlers. Each handler calls its
 * callback method, if a callback was given, and then dismisses, so the callback sees the dialog
 * still open. Unlike the other confirm dialogs, cancel also notifies the callback.
 */
package com.brameria.ework.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.ework.R;
import com.brameria.ework.dialog.callback.ShowOrderingCallBack;
import com.brameria.ework.utils.DensityUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class ShowOrderMessageDialog extends BaseDialog {
    @ViewInject(R.id.id_show_order_dialog_cancel)
    private TextView id_show_order_dialog_cancel;
    @ViewInject(R.id.id_show_order_dialog_go)
    private TextView id_show_order_dialog_go;
    private ShowOrderingCallBack callBack;

    private View view;

    public ShowOrderMessageDialog(Context context, ShowOrderingCallBack callBack) {
        super(context);
        this.callBack = callBack;
        view = View.inflate(context, R.layout.e_ui_show_order_message, null);
        init();
    }


    private void init() {
        setContentView(view, new ViewGroup.LayoutParams(DensityUtils.dip2px(280), ViewGroup.LayoutParams.WRAP_CONTENT));
        setCancelable(false);
        ViewUtils.inject(this, view);
        initStyle(DensityUtils.dip2px(280), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Calls onCancle before closing, so a caller can react to the user declining as well as going
     * ahead.
     */
    @OnClick(R.id.id_show_order_dialog_cancel)
    public void cancelClick(View view) {
        if (callBack != null) {
            callBack.onCancle();
        }
        dismiss();
    }

    /**
     * Calls onCommit before dismiss, so the callback runs while the dialog is still on screen.
     */
    @OnClick(R.id.id_show_order_dialog_go)
    public void commitClick(View view) {
        if (callBack != null) {
            callBack.onCommit();
        }
        dismiss();
    }

}
