/*
 * Lets the user pick a work specialty from a wheel whose entries come from the server, shown in a
 * full-width panel 200dp tall at the bottom of the activity. show() requests the list
 * asynchronously. Only when a parsed response with a non-null list arrives does it build the wheel
 * items and display the popup. Each specialty becomes a TextView row, and a change listener
 * recolours the selected row and its neighbours. Commit hands the Specialty at the wheel's current
 * index to the callback, so it depends on data loaded by an earlier show().
 */
package com.brameria.ework.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brameria.ework.R;
import com.brameria.ework.bean.validate.Specialty;
import com.brameria.ework.net.JsonHelper;
import com.brameria.ework.net.callback.SimpleCallBack;
import com.brameria.ework.net.request.ValidateRequest;
import com.brameria.ework.net.response.SpecialtyResponse;
import com.brameria.ework.popup.callback.SpecialtyCallBack;
import com.brameria.ework.utils.DensityUtils;
import com.brameria.ework.widget.wheelview.OnWheelChangedListener;
import com.brameria.ework.widget.wheelview.SelectAdapter;
import com.brameria.ework.widget.wheelview.WheelView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择工作种类弹出窗
 * 
 */
public class SpecialtyPopup extends PopupWindow {
	/**
	 * Index 0 colours the selected row and index 1 colours the rows directly next to it.
	 */
	private static int[] colors = new int[] { 0xFF333333, 0xFF999999 };

	private Activity activity;
	private SpecialtyCallBack callBack;

	@ViewInject(R.id.popup_wheel)
	private WheelView popup_wheel;

	/**
	 * datas and views are filled together in show() and stay index-aligned: views.get(i) displays
	 * datas.get(i).speciality, and the wheel index selects from both.
	 */
	private List<Specialty> datas;
	private List<TextView> views;
	private View contentView;

	public SpecialtyPopup(Activity activity, SpecialtyCallBack callBack) {
		this.activity = activity;
		this.callBack = callBack;
		initPopup();
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initPopup() {
		contentView = View.inflate(activity, R.layout.e_popup_specialty, null);
		ViewUtils.inject(this, contentView);

		setContentView(contentView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(DensityUtils.dip2px(200));
		setOutsideTouchable(true);
		setFocusable(true);
		contentView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (isShowing()) {
					dismiss();
				}
				return false;
			}
		});
	}

	@OnClick(R.id.popup_commit)
	public void commitClick(View v) {
		if (callBack != null) {
			// The current wheel index is used directly as an index into datas, which is only
			// assigned once show() receives a response.
			callBack.onFinish(datas.get(popup_wheel.getCurrentItem()));
		}
		if (isShowing()) {
			dismiss();
		}
	}

	public void show() {
		// Each call issues a new request and rebuilds the adapter; the popup appears only inside
		// onSuccess.
		ValidateRequest.selectworkSpeciality(new SimpleCallBack() {
			@Override
			public void onSuccess(String result) {
				SpecialtyResponse response = JsonHelper.jsonToObject(result,
						SpecialtyResponse.class);
				// On an unparsable response or a missing list, the method returns without showing
				// anything and keeps any earlier data.
				if (response == null || response.list == null) {
					return;
				}
				datas = response.list;
				views = new ArrayList<TextView>();
				for (Specialty data : datas) {
					views.add(getItemView(data.speciality));
				}
				popup_wheel.setViewAdapter(new SelectAdapter(activity, views));
				// Three rows are visible and the wheel starts on the third entry, index 2.
				popup_wheel.setVisibleItems(3);
				popup_wheel.setCurrentItem(2);
				popup_wheel.addChangingListener(new OnWheelChangedListener() {
					@Override
					public void onChanged(WheelView wheel, int oldValue,
							int newValue) {
						updateItemView(newValue);
					}
				});
				// The change listener was added after setCurrentItem, so the starting row has to
				// be coloured explicitly.
				updateItemView(popup_wheel.getCurrentItem());
				showAtLocation(contentView, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
			}
		});
	}

	private TextView getItemView(String text) {
		TextView itemView = new TextView(activity);
		itemView.setTextSize(16);
		// Each row fills the wheel's width and is dip2px(48) tall, with 16sp text centred in it.
		itemView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtils.dip2px(48)));
		itemView.setText(text);
		itemView.setTag(text);
		itemView.setGravity(Gravity.CENTER);
		return itemView;
	}

	// Highlights the selected item and dims its direct neighbours
	private void updateItemView(int newValue) {
		// For newValue 2 in a list of 5, row 2 gets 0xFF333333 and rows 1 and 3 get 0xFF999999,
		// while rows further away keep whatever colour they last had.
		TextView view = views.get(newValue);
		view.setTextColor(colors[0]);
		// The bounds checks skip the missing neighbour above index 0 and below the last index.
		if (newValue >= 1) {
			TextView view2 = views.get(newValue - 1);
			view2.setTextColor(colors[1]);
		}
		if (newValue < views.size() - 1) {
			TextView view2 = views.get(newValue + 1);
			view2.setTextColor(colors[1]);
		}
	}


}
