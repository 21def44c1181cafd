/*
 * Shows a 280dp-wide, non-cancelable confirmation dialog with a message and two buttons. Both
 * constructors inflate the layout, and init sizes the window, injects the annotated views and sets
 * the message. The five-argument form then relabels the buttons. Commit runs the optional callback
 * and then dismisses; cancel only dismisses.
 */
package com.brameria.ework.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.ework.R;
import com.brameria.ework.dialog.callback.ContentCallBack;
import com.brameria.ework.utils.DensityUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class ContentDialog extends BaseDialog {

    @ViewInject(R.id.dialog_content)
    private TextView dialog_content;
    @ViewInject(R.id.dialog_cancel)
    private TextView dialog_cancel;
    @ViewInject(R.id.dialog_commit)
    private TextView dialog_commit;
    private ContentCallBack callBack;
    private String content;
    private View view;

    public ContentDialog(Context context, String content, ContentCallBack callBack) {
        super(context);
        this.content = content;
        this.callBack = callBack;
        view = View.inflate(context, R.layout.e_dialog_input_word, null);
        init();
    }

    /**
     * The button labels are set after init because the TextViews stay null until ViewUtils.inject
     * fills them.
     */
    public ContentDialog(Context context, String content, String leftText, String rightText, ContentCallBack callBack) {
        super(context);
        this.content = content;
        this.callBack = callBack;
        view = View.inflate(context, R.layout.e_dialog_input_word, null);
        init();

        dialog_cancel.setText(leftText);
        dialog_commit.setText(rightText);
    }


    private void init() {
        setContentView(view, new ViewGroup.LayoutParams(DensityUtils.dip2px(280), ViewGroup.LayoutParams.WRAP_CONTENT));
        // The back key cannot close the dialog, so the two buttons are the way out.
        setCancelable(false);
        ViewUtils.inject(this, view);
        dialog_content.setText(content);
        initStyle(DensityUtils.dip2px(280), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @OnClick(R.id.dialog_cancel)
    public void cancelClick(View view) {
        dismiss();
    }

    /**
     * The callback runs before dismiss, so it sees the dialog still showing.
     */
    @OnClick(R.id.dialog_commit)
    public void commitClick(View view) {
        if (callBack != null) {
            callBack.onCommit();
        }
        dismiss();
    }


}
