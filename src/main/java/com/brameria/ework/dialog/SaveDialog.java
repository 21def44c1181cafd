/*
 * Presents save, delete and cancel actions in a fixed 220dp by 160dp non-cancelable dialog. Save
 * and delete each call their SaveCallBack method, if a callback was given, before dismissing.
 * Cancel only dismisses. ViewUtils.inject binds all three handlers from their @OnClick ids.
 */
package com.brameria.ework.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.brameria.ework.R;
import com.brameria.ework.dialog.callback.SaveCallBack;
import com.brameria.ework.utils.DensityUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class SaveDialog extends BaseDialog {

    private SaveCallBack callBack;

    public SaveDialog(Activity context, SaveCallBack callBack) {
        super(context);
        this.callBack = callBack;
        View view = View.inflate(context, R.layout.e_dialog_save, null);
        setContentView(view, new ViewGroup.LayoutParams(DensityUtils.dip2px(220), DensityUtils.dip2px(160)));
        ViewUtils.inject(this, view);
        setCancelable(false);
        initStyle(DensityUtils.dip2px(220), DensityUtils.dip2px(160));
    }

    @OnClick(R.id.dialog_save)
    public void saveClick(View view) {
        if (callBack != null) {
            callBack.onSave();
        }
        dismiss();
    }

    @OnClick(R.id.dialog_delete)
    public void deleteClick(View view) {
        if (callBack != null) {
            callBack.onDelete();
        }
        dismiss();
    }

    /**
     * Bound by a numeric resource id instead of an R constant. It closes the dialog without
     * touching the callback.
     */
    @OnClick(2131230777)
    public void cancelClick(View view) {
        dismiss();
    }

}
