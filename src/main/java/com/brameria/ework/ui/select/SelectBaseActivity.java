/*
 * Supplies the shared pieces of the wheel-based pickers. getItemView builds one centred 16sp row,
 * 48dp tall, whose tag holds its own text so a picker can read the value back. updateItemView
 * recolours a row list after a wheel moves: the selected row gets the dark colour and its direct
 * neighbours the light one. Subclasses call getItemView while filling their wheels and call
 * updateItemView from their wheel change listeners.
 */
package com.brameria.ework.ui.select;

import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.utils.DensityUtils;

import java.util.List;

public abstract class SelectBaseActivity extends BaseActivity{
	
	/** 用来创建设置的 colour 数组 */
	private static int[] colors = new int[] { 0xFF333333, 0xFF999999 };
	
	/**
	 * 根据文本内容得到View
	 * @param text
	 * @return
	 */
	public TextView getItemView(String text) {
		TextView itemView = new TextView(getBaseContext());
		itemView.setTextSize(16);
		itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				DensityUtils.dip2px(48)));
		itemView.setText(text);
		// The tag duplicates the text so listeners can recover the chosen value through getTag()
		// without casting to the displayed text.
		itemView.setTag(text);
		itemView.setGravity(Gravity.CENTER);
		return itemView;
	}
	
	/**
	 * Only three rows are touched and every other row keeps its colour. For example, newValue 0 in
	 * a 12-row list colours row 0 dark and row 1 light, with no row above. newValue must be within
	 * 0..size-1, or get throws.
	 */
	public void updateItemView(List<TextView> itemViews,int newValue){
		TextView newtextView = itemViews.get(newValue);
		newtextView.setTextColor(colors[0]);
		if(newValue>=1){
			TextView topItemView = itemViews.get(newValue-1);
			topItemView.setTextColor(colors[1]);
		}
		if(newValue<itemViews.size()-1){
			TextView bottomItemView = itemViews.get(newValue+1);
			bottomItemView.setTextColor(colors[1]);
		}
	}

}
