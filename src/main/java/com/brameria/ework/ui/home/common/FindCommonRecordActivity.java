/*
 * Lists the records passed in through the recordList intent extra and returns the one the user
 * taps to the caller. App.isWork picks the title and whether each row shows a photo. Tapping a row
 * puts its WorkInfo in a bundle under "record" on the launching intent, sets RESULT_OK and
 * finishes. The caller then reads the choice in its result handler.
 */
package com.brameria.ework.ui.home.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.bean.home.WorkInfo;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.ui.adapter.MyAdapter;
import com.brameria.ework.utils.DensityUtils;
import com.brameria.ework.utils.PicassoUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class FindCommonRecordActivity extends BaseActivity {

	@ViewInject(R.id.record_list)
	private ListView record_list;
	@ViewInject(R.id.titlebar_name)
	private TextView titlebar_name;
	private List<WorkInfo> list;
	private WorkAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_findcommon_record);
		ViewUtils.inject(this);
		init();
	};

	private void init() {
		if (App.isWork) {
			titlebar_name.setText("抢单记录");
		} else {
			titlebar_name.setText("抢人记录");
		}
		// The extra is cast without a type check. A missing extra falls back to an empty list, so
		// getCount returns 0 instead of failing.
		list = (List<WorkInfo>) getIntent().getSerializableExtra("recordList");
		if (list == null) {
			list = new ArrayList<WorkInfo>();
		}
		adapter = new WorkAdapter();
		record_list.setAdapter(adapter);
	}

	@OnClick(R.id.titlebar_leftbtn)
	public void leftClick(View view) {
		finish();
	}

	/**
	 * Binds WorkInfo rows using a ViewHolder cached in each row's tag. Rows are recycled, so every
	 * bind resets the photo visibility and the click listener.
	 */
	private class WorkAdapter extends MyAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final WorkInfo info = list.get(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getBaseContext(),
						R.layout.e_item_findcommon_list, null);
				holder.item_photo = (ImageView) convertView
						.findViewById(R.id.item_photo);
				holder.item_name = (TextView) convertView
						.findViewById(R.id.item_name);
				holder.item_star = (RatingBar) convertView
						.findViewById(R.id.item_star);
				holder.item_brief = (TextView) convertView
						.findViewById(R.id.item_brief);
				holder.item_premoney = (TextView) convertView
						.findViewById(R.id.item_premoney);
				holder.item_address = (TextView) convertView
						.findViewById(R.id.item_address);
				holder.item_length = (TextView) convertView
						.findViewById(R.id.item_length);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Both branches set visibility explicitly so a recycled row does not keep its previous
			// state. The photo is loaded at 65 dp converted to pixels.
			if (App.isWork) {
				holder.item_photo.setVisibility(View.GONE);
			} else {
				holder.item_photo.setVisibility(View.VISIBLE);
				PicassoUtils.load(FindCommonRecordActivity.this, info.photo,
						DensityUtils.dip2px(65), holder.item_photo);
			}
			holder.item_name.setText(info.realname);
			holder.item_star.setRating(Float.valueOf(info.star));
			holder.item_brief.setText(info.brief);
			holder.item_premoney.setText(info.premoney + "元/" + info.unit);
			holder.item_address.setText(info.address);
			// Distance is shown in km exactly as stored in length, with no rounding here.
			holder.item_length.setText("距离" + info.length + "km");
			// A new listener on each bind captures the row's current info, so a recycled view
			// never returns the item it showed earlier.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("recordWorkInfo", info);
					// Reuses the intent that started this screen as the result. Its original
					// extras, including recordList, go back to the caller along with the chosen
					// record.
					Intent intent = getIntent();
					intent.putExtra("record", bundle);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
			return convertView;
		}

		private class ViewHolder {
			ImageView item_photo;
			TextView item_name;
			TextView item_brief;
			TextView item_premoney;
			TextView item_address;
			TextView item_length;
			RatingBar item_star;
		}
	}
	@Override
	public void addActivity() {
		App.getInstance().addActivity(this);
	}
}
