/*
 * A fixed-width dialog that shows upload progress: the constructor inflates the layout and injects
 * the progress bar and label, and setProgress turns byte counts into a percentage for both.
 */
package com.brameria.ework.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brameria.ework.R;
import com.brameria.ework.utils.DensityUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class UploadDialog extends BaseDialog
{
	@ViewInject(R.id.dialog_message)
	private TextView dialog_message;

	@ViewInject(R.id.dialog_progressbar)
	private ProgressBar dialog_progressbar;

	public UploadDialog(Context context) {
		super(context);
		View view = View.inflate(context, R.layout.e_dialog_upload, null);
		// Width is 280dp converted to pixels, and height wraps the content.
		setContentView(view, new ViewGroup.LayoutParams(DensityUtils.dip2px(280.0F), ViewGroup.LayoutParams.WRAP_CONTENT));
		ViewUtils.inject(this, view);//初始化组件
		initStyle(DensityUtils.dip2px(280.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	public void setProgress(long total, long current)
	{
		// Multiplies before dividing so integer division keeps precision, e.g. total 400, current
		// 150 gives 15000/400 = 37, shown as 37/100.
		int progress = (int) (current * 100 / total);
		dialog_progressbar.setProgress(progress);
		dialog_message.setText(progress + "/100");
	}
}
