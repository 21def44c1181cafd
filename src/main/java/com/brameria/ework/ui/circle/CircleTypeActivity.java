/*
 * Shows the circle types from the server in a grid and opens CirclePageActivity for the tapped
 * one, passing that CircleType as the serializable extra "circleType". The list starts empty and
 * is replaced by a single request in init, with a loading dialog; an empty or missing response
 * leaves the grid empty. TypeAdapter reads the list field on every call, so the replacement shows
 * after notifyDataSetChanged.
 */
package com.brameria.ework.ui.circle;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.bean.circle.CircleType;
import com.brameria.ework.dialog.LoadingDialog;
import com.brameria.ework.net.JsonHelper;
import com.brameria.ework.net.callback.ErrorCallBack;
import com.brameria.ework.net.request.CircleRequest;
import com.brameria.ework.net.response.CircleTypeResponse;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.ui.adapter.MyAdapter;
import com.brameria.ework.utils.ActivityUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class CircleTypeActivity extends BaseActivity {

	@ViewInject(R.id.type_list)
	private GridView type_list;

	private List<CircleType> list;
	private TypeAdapter typeAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_circle_type);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		list = new ArrayList<CircleType>();
		typeAdapter = new TypeAdapter();
		type_list.setAdapter(typeAdapter);
		type_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// The grid has no header, so the position indexes the current list directly.
				bundle.putSerializable("circleType", list.get(position));
				ActivityUtils.startActivity(CircleTypeActivity.this, CirclePageActivity.class, bundle);
			}
		});

		CircleRequest.selectPublishType(new LoadingDialog(this), new ErrorCallBack() {
			@Override
			public void onSuccess(String t) {
				CircleTypeResponse response = JsonHelper.jsonToObject(t, CircleTypeResponse.class);
				if (response.list != null && response.list.size() > 0) {
					list = response.list;
					typeAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	@OnClick(R.id.left_btn)
	public void leftClick(View view) {
		finish();
	}

	@Override
	public void addActivity() {
		App.getInstance().addActivity(this);
	}

	private class TypeAdapter extends MyAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			ViewHolder viewHolder = null;
			if (view == null) {
				viewHolder = new ViewHolder();
				view = View.inflate(getBaseContext(), R.layout.e_item_circle_type, null);
				viewHolder.item_name = (TextView) view.findViewById(R.id.item_name);
				// The cell's original text colors and background are captured once per inflated
				// view, so a recycled cell that was highlighted can be restored.
				viewHolder.defaultTextColors = viewHolder.item_name.getTextColors();
				viewHolder.defaultBackground = viewHolder.item_name.getBackground();
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			CircleType circleType = list.get(position);
			viewHolder.item_name.setText(circleType.name);
			// 棋盘式着色：每行两格，交替高亮
			if ((position % 2 == 0 && (position / 2) % 2 != 0) || (position % 2 != 0 && (position / 2) % 2 == 0)) {
				viewHolder.item_name.setTextColor(0xFFFFFFFF);
				viewHolder.item_name.setBackgroundColor(0xFF0062F7);
			} else {
				viewHolder.item_name.setTextColor(viewHolder.defaultTextColors);
				viewHolder.item_name.setBackgroundDrawable(viewHolder.defaultBackground);
			}
			return view;
		}

		private class ViewHolder {
			TextView item_name;
			ColorStateList defaultTextColors;
			Drawable defaultBackground;
		}
	}
}
