/*
 * Shows the user's bank cards and, when started with type "0", acts as a picker that returns the
 * tapped card to its caller. The list is reloaded from the server in onResume, so it refreshes
 * each time the screen becomes visible again, such as after CardInfoActivity, which the add-card
 * image opens. The inner adapter reads the list field directly. A footer row with the add-card
 * layout is appended after the first successful load.
 */
package com.brameria.ework.ui.purse.card;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.bean.purse.BankCard;
import com.brameria.ework.dialog.LoadingDialog;
import com.brameria.ework.net.JsonHelper;
import com.brameria.ework.net.callback.SimpleCallBack;
import com.brameria.ework.net.request.PurseRequest;
import com.brameria.ework.net.response.BankCardResponse;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.ui.adapter.MyAdapter;
import com.brameria.ework.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择银行卡页面
 */
public class BankCardActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.bankcard_list)
	private ListView bankcard_list;

	private ImageView iv_addCrad;

	private List<BankCard> list;
	private BankCardAdapter bankCardAdapter;
	/**
	 * Mode from the intent. Only "0" makes a row tap return a result; any other value, or a
	 * missing extra, leaves taps with no effect.
	 */
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_purse_bankcard);
		ViewUtils.inject(this);
		type = getIntent().getStringExtra("type");
		init();
	}

	private void init() {

		iv_addCrad = (ImageView) findViewById(R.id.iv_addCrad);
		iv_addCrad.setOnClickListener(this);

		list = new ArrayList<BankCard>();
		bankCardAdapter = new BankCardAdapter();
		bankcard_list.setAdapter(bankCardAdapter);

		bankcard_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if ("0".equals(type)) {
					Intent in = new Intent();
					// the footer row lies past the end of the list
					if (list == null || position >= list.size()) {
						return;
					}
					in.putExtra("bankcard", list.get(position).bankcard);
					in.putExtra("id", list.get(position).id);
					// Returns the card number and id with result code 1, and the caller reads
					// these extras from its activity result.
					setResult(1, in);
					finish();
				}
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume rather than once in onCreate, so a card added on another screen
		// appears on return.
		PurseRequest.bankContentList(new LoadingDialog(this), App.userInfo.id, new SimpleCallBack() {

			@Override
			public void onSuccess(String json) {
				BankCardResponse response = JsonHelper.jsonToObject(json, BankCardResponse.class);
				// A null list keeps the previous rows instead of clearing them.
				if (response.list != null) {
					list = response.list;
					bankCardAdapter.notifyDataSetChanged();
				}
				// onResume can run many times, so the count check adds the footer only once.
				if (bankcard_list.getFooterViewsCount() == 0) {
					bankcard_list.addFooterView(View.inflate(getBaseContext(),
							R.layout.e_item_purse_bankcard_add, null));
				}
			}

			@Override
			public void onError(String msg) {
				ToastUtils.showToast(msg);
			}
		});
	}

	@OnClick(R.id.titlebar_leftBtn)
	public void leftClick(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_addCrad:
			// 添加银行卡
			startActivity(new Intent(this, CardInfoActivity.class));
			break;

		default:
			break;
		}

	}

	private class BankCardAdapter extends MyAdapter {

		@Override
		public int getCount() {
			// Reads the activity's list field, which onResume may replace; notifyDataSetChanged
			// follows each replacement.
			return list.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getBaseContext(), R.layout.e_item_purse_bankcard,
						null);
				holder.item_icon = (ImageView) convertView.findViewById(R.id.item_icon);
				holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
				holder.item_type = (TextView) convertView.findViewById(R.id.item_type);
				holder.item_number = (TextView) convertView.findViewById(R.id.item_number);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			BankCard bean = list.get(position);
			// Every row gets the same fixed remote image rather than one chosen from the card's
			// data.
			Picasso.with(BankCardActivity.this)
					.load("http://s1.jikexueyuan.com/current/static/images/logo.png")
					.into(holder.item_icon);
			holder.item_name.setText(bean.name);
			holder.item_type.setText(bean.banktype);
			holder.item_number.setText(bean.bankcard);

			return convertView;
		}

		private class ViewHolder {
			ImageView item_icon;
			TextView item_name, item_type, item_number;
		}
	}
}
