/*
 * Non-cancelable dialog that collects one line of text and hands the trimmed value to an
 * InputCallBack. The constructor inflates the layout at 280dp wide, injects the EditText and click
 * handlers through xUtils, and raises the soft keyboard once the dialog is shown. OK validates
 * before closing, while Cancel closes without calling back.
 */
package com.brameria.ework.dialog;

import android.app.Activity;
import android.app.Dialog;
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

public class InputDialog extends Dialog {

	@ViewInject(R.id.dialog_content)
	private EditText dialog_content;
	private InputCallBack callBack;

	public InputDialog(final Activity context, InputCallBack callBack) {
		super(context, R.style.dialog_style);

		this.callBack = callBack;

		View view = View.inflate(context, R.layout.e_dialog_input, null);
		setContentView(view, new ViewGroup.LayoutParams(DensityUtils.dip2px(280),
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Injection has to follow setContentView so that the annotated field and the @OnClick
		// methods bind to the inflated view.
		ViewUtils.inject(this, view);
		setCancelable(false);

		this.setOnShowListener(new OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(dialog_content, InputMethodManager.SHOW_IMPLICIT);
			}
		});
	}
	
	public EditText getEditText() {
		return dialog_content;
	}

	@OnClick(R.id.dialog_ok)
	public void cameraClick(View v) {
		String content = dialog_content.getText().toString().trim();
		// Blank or whitespace-only input only shows a toast and keeps the dialog open. A null
		// callBack means OK simply dismisses.
		if (TextUtils.isEmpty(content)) {
			ToastUtils.showToast("请填写内容");
		} else {
			if (callBack != null) {
				callBack.onFinish(content);
			}
			dismiss();
		}
	}

	@OnClick(R.id.dialog_cancel)
	public void cancelClick(View v) {
		dismiss();
	}
}
