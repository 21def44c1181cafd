/*
 * Inflates a loading layout and sizes both the content view and the window, through initStyle, to
 * a 120dp square. It has no buttons or callbacks, so the caller closes it with dismiss.
 */
package com.brameria.ework.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brameria.ework.R;
import com.brameria.ework.utils.DensityUtils;
import com.lidroid.xutils.ViewUtils;

public class LoadingDialog extends BaseDialog {

    public LoadingDialog(Context context) {
        super(context);
        View view = View.inflate(context, R.layout.e_dialog_loading, null);
        setContentView(view, new ViewGroup.LayoutParams(DensityUtils.dip2px(120), DensityUtils.dip2px(120)));
        ViewUtils.inject(this, view);
        initStyle(DensityUtils.dip2px(120), DensityUtils.dip2px(120));
    }
}
