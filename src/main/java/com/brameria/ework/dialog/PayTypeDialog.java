/*
 * Offers two options and reports the choice to PayTypeCallBack.onSelect as the string "0" or "1".
 * The constructor sizes the window to 260dp, injects both TextViews and labels them from names.
 * Cancel is disabled, so the back key cannot close it, and either choice dismisses it.
 */
package com.brameria.ework.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.ework.R;
import com.brameria.ework.dialog.callback.PayTypeCallBack;
import com.brameria.ework.utils.DensityUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class PayTypeDialog extends BaseDialog {

    @ViewInject(R.id.dialog_select0)
    private TextView dialog_select0;
    @ViewInject(R.id.dialog_select1)
    private TextView dialog_select1;
    private PayTypeCallBack callBack;

    /**
     * names needs at least two entries. names[0] labels the "0" choice and names[1] the "1"
     * choice; any further entries are ignored.
     */
    public PayTypeDialog(Context context, PayTypeCallBack callBack, String[] names) {
        super(context);
        this.callBack = callBack;

        View view = View.inflate(context, R.layout.e_dialog_paytype, null);
        setContentView(view, new ViewGroup.LayoutParams(DensityUtils.dip2px(260), ViewGroup.LayoutParams.WRAP_CONTENT));
        setCancelable(false);
        ViewUtils.inject(this, view);

        initStyle(DensityUtils.dip2px(260), ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog_select0.setText(names[0]);
        dialog_select1.setText(names[1]);
    }

    /**
     * Despite its name, this handler reports the first option, "0", and then closes.
     */
    @OnClick(R.id.dialog_select0)
    public void cancelClick(View view) {
        if (callBack != null) {
            callBack.onSelect("0");
        }
        dismiss();
    }

    /**
     * Reports the second option, "1", and then closes.
     */
    @OnClick(R.id.dialog_select1)
    public void commitClick(View view) {
        if (callBack != null) {
            callBack.onSelect("1");
        }
        dismiss();
    }

}
