/*
 * Shows a fixed list of fourteen bank names from an in-code array in a ListView, with no server
 * request. The adapter takes its count and items straight from that array, uses each position as
 * the item id, and reuses row views through a tag-held holder. The left layout click finishes the
 * screen.
 */
package com.brameria.ework.ui.purse.card;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.ework.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 支持银行
 */
public class SupportBankActivity extends Activity {

	private ListView lv_supportBank;
	private SupportBankAdapter adapter;
	/**
	 * Array order is the display order; adding or removing a name here adds or removes a row with
	 * no other change needed.
	 */
	private String[] bankNames = new String[] { "招商银行", "北京银行", "工商银行", "建设银行",
			"农业银行", "深发展&平安银行", "交通银行", "中国银行", "兴业银行", "民生银行", "光大银行",
			"华夏银行", "浦发银行", "广发银行" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_supportbank);
		// Binds the @OnClick handler leftClick to the leftLayout view.
		ViewUtils.inject(this);
		lv_supportBank = (ListView) findViewById(R.id.lv_supportBank);
		adapter = new SupportBankAdapter();
		lv_supportBank.setAdapter(adapter);
	}

	@OnClick(R.id.leftLayout)
	public void leftClick(View v) {
		finish();
	}

	class SupportBankAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return bankNames.length;
		}

		@Override
		public Object getItem(int position) {
			return bankNames[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolader holader;
			// Inflates a row only when none is recycled, keeping its TextView in a holder stored
			// on the view's tag.
			if (convertView == null) {

				holader = new ViewHolader();
				convertView = LayoutInflater.from(SupportBankActivity.this)
						.inflate(R.layout.e_item_supportbank, null);
				holader.tv = (TextView) convertView
						.findViewById(R.id.tv_supportbank);
				convertView.setTag(holader);

			} else {
				holader = (ViewHolader) convertView.getTag();
			}
			holader.tv.setText(bankNames[position]);

			return convertView;
		}

		class ViewHolader {

			TextView tv;

		}
	}
}
