/*
 * Composite title bar that inflates its layout into itself, reads eight styled attributes and sets
 * up a name plus optional left and right image or text items. The constructor must read the
 * attributes and run the xUtils injection before setTitleStyle, because that method uses the
 * injected views. Each configured item is registered in a static id-to-view cache that getViewById
 * reads from any code. As the cache and the root view are static, every constructor replaces them,
 * and lookups reach the most recently built title bar.
 */
package com.brameria.ework.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.ework.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class TitleBarView extends RelativeLayout {

	@ViewInject(R.id.titlebar_view)
	private View titlebar_view;
	@ViewInject(R.id.titlebar_name)
	private TextView titlebar_name;
	@ViewInject(R.id.titlebar_left)
	private View titlebar_left;
	@ViewInject(R.id.titlebar_leftImage)
	private ImageView titlebar_leftImage;
	@ViewInject(R.id.titlebar_leftCircleImage)
	private ImageView titlebar_leftCircleImage;
	@ViewInject(R.id.titlebar_right)
	private View titlebar_right;
	@ViewInject(R.id.titlebar_rightImage)
	private ImageView titlebar_rightImage;
	@ViewInject(R.id.titlebar_rightText)
	private TextView titlebar_rightText;

	/**
	 * Values read from XML; a resource id of 0 or an empty string leaves the matching item
	 * untouched.
	 */
	private int bgcolor;
	private String name;
	private int textColor;
	private int leftImage;
	private int leftCircleImage;
	private int rightImage;
	private String rightText;
	private int rightTextColor;

	/**
	 * Static, so one cache and one root serve all instances.
	 */
	private static SparseArray<View> mViews;
	private static View mView;

	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mViews = new SparseArray<View>();
		mView = View.inflate(context, R.layout.e_widget_titlebar_view, this);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.TitleBarView);
		// The numeric indices are positions in the R.styleable.TitleBarView array and must follow
		// its attribute order; the defaults are a white background and 0xff333333 text.
		bgcolor = a.getColor(0, 0xffffffff);
		name = a.getString(1);
		textColor = a.getColor(2, 0xff333333);
		leftImage = a.getResourceId(3, 0);
		leftCircleImage = a.getResourceId(4, 0);
		rightImage = a.getResourceId(5, 0);
		rightText = a.getString(6);
		rightTextColor = a.getColor(7,
				0xff333333);
		// The TypedArray must not be used after recycle, so every value is copied into fields
		// first.
		a.recycle();
		// Fills the @ViewInject fields from the inflated layout; setTitleStyle would hit null
		// views without it.
		ViewUtils.inject(this);
		setTitleStyle();
	}

	private void setTitleStyle() {
		if (mViews != null) {
			// Emptied so the cache holds only the views this bar configures.
			mViews.clear();
		}
		titlebar_view.setBackgroundColor(bgcolor);
		titlebar_name.setTextColor(textColor);
		if (!TextUtils.isEmpty(name)) {
			titlebar_name.setText(name);
			putView(R.id.titlebar_name, titlebar_name);
		}
		if (leftImage != 0) {
			titlebar_left.setVisibility(View.VISIBLE);
			titlebar_leftImage.setVisibility(View.VISIBLE);
			titlebar_leftImage.setBackgroundResource(leftImage);
			putView(R.id.titlebar_left, titlebar_left);
			putView(R.id.titlebar_leftImage, titlebar_leftImage);
		}
		if (leftCircleImage != 0) {
			titlebar_left.setVisibility(View.VISIBLE);
			titlebar_leftCircleImage.setVisibility(View.VISIBLE);
			titlebar_leftCircleImage.setBackgroundResource(leftCircleImage);
			// The left container may already be registered by the image branch; putView keeps the
			// first entry, so this is harmless.
			putView(R.id.titlebar_left, titlebar_left);
			putView(R.id.titlebar_leftCircleImage, titlebar_leftCircleImage);
		}
		if (rightImage != 0) {
			titlebar_right.setVisibility(View.VISIBLE);
			titlebar_rightImage.setVisibility(View.VISIBLE);
			titlebar_rightImage.setBackgroundResource(rightImage);
			putView(R.id.titlebar_right, titlebar_right);
			putView(R.id.titlebar_rightImage, titlebar_rightImage);
		}
		if (!TextUtils.isEmpty(rightText)) {
			titlebar_right.setVisibility(View.VISIBLE);
			titlebar_rightText.setVisibility(View.VISIBLE);
			titlebar_rightText.setText(rightText);
			titlebar_rightText.setTextColor(rightTextColor);
			putView(R.id.titlebar_right, titlebar_right);
			putView(R.id.titlebar_rightText, titlebar_rightText);
		}
	}

	/**
	 * Needs a constructed TitleBarView, since mViews is null before that; uncached ids fall back
	 * to a search from mView, which View.inflate returned as the bar itself.
	 */
	public static View getViewById(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = getView().findViewById(viewId);
		}
		return view;
	}

	/**
	 * First registration wins; a later put for the same id is ignored.
	 */
	private void putView(int viewId, View view) {
		View v = mViews.get(viewId);
		if (v == null) {
			mViews.put(viewId, view);
		}
	}

	private static View getView() {
		return mView;
	}
}
