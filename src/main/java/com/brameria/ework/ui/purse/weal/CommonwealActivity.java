/*
 * Charity center list: init sets up an empty list, the adapter and an item-click listener, then
 * fetches the social list with a LoadingDialog. The adapter owns no data and reads the activity's
 * list field directly, so the success callback refreshes rows by replacing that field and calling
 * notifyDataSetChanged. Tapping a row opens DonationActivity with that item's content under the
 * key "url". Both success and error show a toast with the server message.
 */
package com.brameria.ework.ui.purse.weal;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.bean.purse.Commonweal;
import com.brameria.ework.dialog.LoadingDialog;
import com.brameria.ework.net.JsonHelper;
import com.brameria.ework.net.callback.SimpleCallBack;
import com.brameria.ework.net.request.PurseRequest;
import com.brameria.ework.net.response.CommonwealResponse;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.ui.adapter.MyAdapter;
import com.brameria.ework.utils.ActivityUtils;
import com.brameria.ework.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 慈善中心
 * 
 */
public class CommonwealActivity extends BaseActivity {

	public static final String TAG = "CommonwealActivity";

	/**
	 * Filled by ViewUtils.inject in onCreate, which must run before init uses it.
	 */
	@ViewInject( R.id.commonweal_list)
	private ListView commonweal_list;

	/**
	 * Shared by the adapter, the click listener and the callback; the field is reassigned, not
	 * appended to, when data arrives.
	 */
	private List<Commonweal> list;

	private CommonwealAdapter commonwealAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_purse_commonweal);
		ViewUtils.inject(this);
		init();
	}

	/**
	 * 初始化数据
	 */
	private void init() {
		// Created before setAdapter so getCount returns 0 instead of failing on null before the
		// reply.
		list = new ArrayList<Commonweal>();
		commonwealAdapter = new CommonwealAdapter();
		commonweal_list.setAdapter(commonwealAdapter);
		commonweal_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// position indexes the same list the adapter reads, so row n opens list.get(n).
				bundle.putString("url", list.get(position).content);
				ActivityUtils.startActivity(CommonwealActivity.this,
						DonationActivity.class, bundle);
			}
		});

		PurseRequest.socialList(new LoadingDialog(this),
				new SimpleCallBack() {

					@Override
					public void onSuccess(String json) {
						CommonwealResponse response = JsonHelper.jsonToObject(
								json, CommonwealResponse.class);
						// The message is shown on success too, not only on error.
						ToastUtils.showToast(response.msg);
						// A null list leaves the current one, empty at first, in place and the
						// rows unchanged.
						if (response.list != null) {
							list = response.list;
							commonwealAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onError(String msg) {
						ToastUtils.showToast(msg);
					}
				});

	}

	@OnClick( R.id.left)
	public void backClick(View v) {
		this.finish();
	}

	/**
	 * 列表适配器
	 */

	private class CommonwealAdapter extends MyAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated and given a holder only when no recycled view is offered;
			// otherwise the holder stored in the tag is reused.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getBaseContext(),
						R.layout.e_item_purse_commonweal, null);
				holder.item_icon = (ImageView) convertView
						.findViewById(R.id.item_icon);
				holder.item_title = (TextView) convertView
						.findViewById(R.id.item_title);
				holder.item_brief = (TextView) convertView
						.findViewById(R.id.item_brief);
				holder.item_number = (TextView) convertView
						.findViewById(R.id.item_number);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Commonweal commonweal = list.get(position);
			// Picasso loads the image asynchronously; a recycled row gets a fresh request for its
			// new position.
			Picasso.with(CommonwealActivity.this).load(commonweal.image)
					.into(holder.item_icon);
			holder.item_title.setText(commonweal.name);
			holder.item_brief.setText(commonweal.brief);
			// For example num 5 shows as "共5份爱心".
			holder.item_number.setText("共" + commonweal.num + "份爱心");
			return convertView;
		}

		/**
		 * Holds the child views so findViewById runs once per inflated row rather than on every
		 * getView.
		 */
		private class ViewHolder {
			// 图像、标题简介、参与人数
			ImageView item_icon;
			TextView item_title;
			TextView item_brief;
			TextView item_number;
		}

	}

	@Override
	public void addActivity() {
		// Fulfils the BaseActivity hook by handing this screen to the App instance.
		App.getInstance().addActivity(this);
	}

}
