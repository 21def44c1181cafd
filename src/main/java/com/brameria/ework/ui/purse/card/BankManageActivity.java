/*
 * Shows the current user's bank cards in a list and reloads them from the server in every
 * onResume, so a card added in AddCardActivity appears when the user comes back. The "type" extra
 * picks the mode: when it equals "0", tapping a row puts that card's suffix, id, bank type and
 * issuing bank into a result Intent with result code 1 and finishes; otherwise taps do nothing.
 * The inner adapter reads the activity's list field on each call, so replacing that field and
 * calling notifyDataSetChanged redraws the rows. An empty server list shows a notice layout that
 * its image dismisses, while a non-empty one hides the add button.
 */
package com.brameria.ework.ui.purse.card;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.bean.purse.BankCard;
import com.brameria.ework.dialog.LoadingDialog;
import com.brameria.ework.net.JsonHelper;
import com.brameria.ework.net.callback.ErrorCallBack;
import com.brameria.ework.net.request.PurseRequest;
import com.brameria.ework.net.response.BankCardResponse;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.ui.adapter.MyAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 银行卡管理
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class BankManageActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Filled by ViewUtils.inject in onCreate, which has to happen before init sets the adapter on
	 * it.
	 */
	@ViewInject(R.id.bankcard_list)
	private ListView bankcard_list;

	private ImageView iv_addCrad;
	/**
	 * Starts as an empty ArrayList so getCount returns 0 before the first response; each
	 * successful load replaces it with the server's list.
	 */
	private List<BankCard> list;
	private BankCardAdapter bankCardAdapter;//适配器
	private ImageView id_i_am_shure_image;
	private RelativeLayout id_show_i_am_shour_layout;//显示没有银行卡的提示框
	/**
	 * Null when the starter sends no "type" extra, which leaves row taps without effect.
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
		id_show_i_am_shour_layout = (RelativeLayout) findViewById(R.id.id_show_i_am_shour_layout);
		id_i_am_shure_image = (ImageView) findViewById(R.id.id_i_am_shure_image);
		// Tapping the image only hides the no-card notice; the next reload in onResume can show it
		// again.
		id_i_am_shure_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				id_show_i_am_shour_layout.setVisibility(View.GONE);
			}
		});
		iv_addCrad.setOnClickListener(this);
		list = new ArrayList<BankCard>();
		bankCardAdapter = new BankCardAdapter();
		bankcard_list.setAdapter(bankCardAdapter);
		bankcard_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Calling equals on the literal keeps this false rather than throwing when type is
				// null.
				if("0".equals(type)){
					Intent in = new Intent();
					if(list == null || list.size() == 0){ return; }
					in.putExtra("suffix", list.get(position).suffix);//银行卡后四位
					in.putExtra("id", list.get(position).id);//银行卡的唯一标识
					in.putExtra("bankType", list.get(position).bankType);//银行卡类型
					in.putExtra("issuingBank", list.get(position).issuingBank);//发卡银行
					// Code 1 plus the extras is what the calling screen receives once this
					// activity finishes.
					setResult(1, in);
					finish();
				}
				
			}
		});
		
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs on every resume, including the return from AddCardActivity, so the list always
		// reflects the server.
		PurseRequest.bankContentList(new LoadingDialog(this), App.userInfo.id,
				new ErrorCallBack() {

					@Override
					public void onSuccess(String json) {
						BankCardResponse response = JsonHelper.jsonToObject(
								json, BankCardResponse.class);
						// A null list leaves the previous rows and visibility untouched.
						if (response.list != null) {
							list = response.list;
							bankCardAdapter.notifyDataSetChanged();
							// Empty list: show the notice. Non-empty: hide both the add button and
							// the notice; this method never makes the add button visible again.
							if(list == null || list.size() == 0){
								id_show_i_am_shour_layout.setVisibility(View.VISIBLE);
							}else{
								iv_addCrad.setVisibility(View.GONE);
								id_show_i_am_shour_layout.setVisibility(View.GONE);
							}
						}
					}
				});

	}

	@OnClick(R.id.leftLayout)
	public void leftClick(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_addCrad:
			// No result is requested; the refresh comes from onResume when this screen returns to
			// the front.
			startActivity(new Intent(this, AddCardActivity.class));
			break;

		default:
			break;
		}
	}
	
	@Override
	public void addActivity() {
		App.getInstance().addActivity(this);
	}

	private class BankCardAdapter extends MyAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when there is no recycled view; its ViewHolder is kept in
			// the tag so later reuse skips the findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getBaseContext(),
						R.layout.e_item_purse_bankcard, null);
				holder.item_icon = (ImageView) convertView
						.findViewById(R.id.item_icon);
				holder.item_name = (TextView) convertView
						.findViewById(R.id.item_name);
				holder.item_type = (TextView) convertView
						.findViewById(R.id.item_type);
				holder.item_number = (TextView) convertView
						.findViewById(R.id.item_number);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			BankCard bean = list.get(position);
			holder.item_name.setText(bean.name);
			holder.item_type.setText(bean.bankType);
			// Masks all but the last digits, for example suffix "1234" shows as "**** **** ****
			// 1234".
			holder.item_number.setText("**** **** **** " + bean.suffix);
			return convertView;
		}

		private class ViewHolder {
			ImageView item_icon;
			TextView item_name;
			TextView item_type;
			TextView item_number;
		}
	}
}
