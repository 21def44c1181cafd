/*
 * Collects a non-empty entry whose first character is not 0 and passes it to
 * InputCallBack.onFinish. The constructor inflates the input layout at 280dp wide, injects the
 * EditText and disables cancel. It also registers a show listener that requests the soft keyboard
 * once the window is visible. On bad input, commit shows a toast and leaves the dialog open;
 * cancel simply dismisses.
 */
package com.brameria.ework.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.brameria.ework.R;
import com.brameria.ework.dialog.callback.InputCallBack;
import com.brameria.ework.utils.DensityUtils;
import com.brameria.ework.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class InputNumberDialog extends BaseDialog {

    @ViewInject(R.id.dialog_content)
    private EditText dialog_content;

    private InputCallBack callBack;

    public InputNumberDialog(final Activity context, InputCallBack callBack) {
        super(context);
        this.callBack = callBack;
        View view = View.inflate(context, R.layout.e_dialog_input, null);
        setContentView(view, new ViewGroup.LayoutParams(DensityUtils.dip2px(280), ViewGroup.LayoutParams.WRAP_CONTENT));
        ViewUtils.inject(this, view);
        setCancelable(false);
        // The keyboard request waits for onShow, when the EditText is attached to a visible
        // window.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(dialog_content, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        initStyle(DensityUtils.dip2px(280), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Returns the injected field so callers can adjust it, for example before show.
     */
    public EditText getEditText() {
        return dialog_content;
    }

    /**
     * Works on trimmed text. "  " is rejected as empty, "0123" is rejected for its leading zero,
     * and "120" is passed on. The callback runs only for valid input, and always before dismiss.
     */
    @OnClick(R.id.dialog_commit)
    public void cameraClick(View view) {
        String content = dialog_content.getText().toString().trim();
        // The length guard keeps substring from throwing on an empty string. The empty case is
        // then caught by the isEmpty check.
        String firstNum = content.length() > 0 ? content.substring(0, 1) : content;
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast("请填写内容");
            return;
        } else if (firstNum.equals("0")) {
            ToastUtils.showToast("第一位不能输入0");
            return;
        }
        if (callBack != null) {
            callBack.onFinish(content);
        }
        dismiss();
    }

    @OnClick(R.id.dialog_cancel)
    public void cancelClick(View view) {
        dismiss();
    }

}
