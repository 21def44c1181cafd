/*
 * Downloads an app package from AppInfo.url into the "app" location via XUtilsHelper, shows
 * percentage progress, and passes the finished file to AppUtils.installApp. The download starts
 * inside the constructor, so creating the dialog begins the transfer whether or not it is shown.
 * Success and failure both dismiss the dialog. The cancel button aborts the request through the
 * helper field. When isMust equals "1", the cancel button is hidden and the dialog is
 * non-cancelable, so the user waits for the download to end.
 */
package com.brameria.ework.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brameria.ework.R;
import com.brameria.ework.bean.AppInfo;
import com.brameria.ework.net.XUtilsHelper;
import com.brameria.ework.utils.AppUtils;
import com.brameria.ework.utils.DensityUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;

public class DownloadDialog extends BaseDialog {

    @ViewInject(R.id.dialog_message)
    private TextView dialog_message;
    @ViewInject(R.id.dialog_prgress)
    private ProgressBar dialog_prgress;
    @ViewInject(R.id.dialog_cancel)
    private View dialog_cancel;
    private AppInfo appInfo;
    private XUtilsHelper helper;

    public DownloadDialog(final Context context, AppInfo appInfo) {
        super(context);
        View view = View.inflate(context, R.layout.e_dialog_download, null);
        setContentView(view, new ViewGroup.LayoutParams(DensityUtils.dip2px(280), ViewGroup.LayoutParams.WRAP_CONTENT));
        setCancelable(false);
        ViewUtils.inject(this, view);
        initStyle(DensityUtils.dip2px(280), ViewGroup.LayoutParams.WRAP_CONTENT);
        this.appInfo = appInfo;
        // isMust must be non-null here, since equals is called on it.
        if (appInfo.isMust.equals("1")) {
            dialog_cancel.setVisibility(View.GONE);
        }
        helper = new XUtilsHelper();
        helper.download(context, appInfo.url, getName(), "app", new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                AppUtils.installApp(context, responseInfo.result);
                dismiss();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dismiss();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // Progress is an integer percent. For example, 512 of 2048 bytes gives
                // 512*100/2048 = 25. Multiplying before dividing keeps the fraction that plain
                // long division 512/2048 would truncate to 0.
                dialog_prgress.setProgress((int) (current * 100 / total));
                dialog_message.setText("当前进度：" + (int) (current * 100 / total) + "%");
            }
        });
    }

    @OnClick(R.id.dialog_cancel)
    public void cancelClick(View view) {
        // Stops the transfer started in the constructor before closing.
        helper.cancelRequest();
        dismiss();
    }

    /**
     * Takes the URL's last path segment and inserts the version code before the extension. For
     * example, ".../ework.apk" with code 12 becomes "ework12.apk", so each version gets its own
     * file name. replace affects every ".apk" in that segment.
     */
    private String getName() {
        String[] names = appInfo.url.split("/");
        return names[names.length - 1].replace(".apk", appInfo.code + ".apk");
    }
}
