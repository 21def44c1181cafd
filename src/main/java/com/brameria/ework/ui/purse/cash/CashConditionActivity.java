/*
 * Lets the user pick a bank card, enter an amount on a built-in digit pad and check it against a
 * balance before moving on to CashActivity. The "type" extra picks the balance: "0" uses mymoney
 * and "1" uses platformmoney from the PurseResponse loaded in initViews. The card comes back from
 * BankManageActivity through onActivityResult, which fills id and the card label. On submit, the
 * card, the amount and the balance are checked in that order. Only when all three pass are type,
 * id and amount forwarded and this screen finished.
 */
package com.brameria.ework.ui.purse.cash;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.dialog.LoadingDialog;
import com.brameria.ework.net.JsonHelper;
import com.brameria.ework.net.callback.ErrorCallBack;
import com.brameria.ework.net.request.PurseRequest;
import com.brameria.ework.net.response.PurseResponse;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.ui.purse.card.BankManageActivity;
import com.brameria.ework.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class CashConditionActivity extends BaseActivity implements View.OnClickListener {

	private TextView tc_cash;
	private TextView tv_cashKind, tv_balance;
	private LinearLayout layout_inputIsShow, layout_input, layout_bankCard;
	private ImageView iv_inputIsShow, iv_rollback;
	private EditText et_money;
	private TextView tv_one, tv_two, tv_three, tv_four, tv_five, tv_six, tv_seven, tv_eight, tv_nine, tv_zero, tv_bankCard;
	/**
	 * Holds the typed amount. Each pad key edits this buffer and then copies it whole into
	 * et_money, so the field shows exactly what the pad has built.
	 */
	private StringBuffer sb = new StringBuffer();
	private String type;
	/**
	 * Balance text from the server, null until the moneyContent callback runs. The submit check
	 * treats null as not enough money.
	 */
	private String mymoney;
	private String amount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_purse_cash);
		ViewUtils.inject(this);
		type = getIntent().getStringExtra("type");
		initViews();
	}
	
	@OnClick(R.id.iv_commonTitle_back)
	public void backClick(View v) {
		finish();
	}

	private void initViews() {

		tc_cash = (TextView) findViewById(R.id.tc_cash);
		tv_cashKind = (TextView) findViewById(R.id.tv_cashKind);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		layout_inputIsShow = (LinearLayout) findViewById(R.id.layout_inputIsShow);
		layout_input = (LinearLayout) findViewById(R.id.layout_input);
		iv_inputIsShow = (ImageView) findViewById(R.id.iv_inputIsShow);
		et_money = (EditText) findViewById(R.id.et_money);
		iv_rollback = (ImageView) findViewById(R.id.iv_rollback);
		tv_one = (TextView) findViewById(R.id.tv_one);
		tv_two = (TextView) findViewById(R.id.tv_two);
		tv_three = (TextView) findViewById(R.id.tv_three);
		tv_four = (TextView) findViewById(R.id.tv_four);
		tv_five = (TextView) findViewById(R.id.tv_five);
		tv_six = (TextView) findViewById(R.id.tv_six);
		tv_seven = (TextView) findViewById(R.id.tv_seven);
		tv_eight = (TextView) findViewById(R.id.tv_eight);
		tv_nine = (TextView) findViewById(R.id.tv_nine);
		tv_zero = (TextView) findViewById(R.id.tv_zero);
		tv_bankCard = (TextView) findViewById(R.id.tv_bankCard);
		layout_bankCard = (LinearLayout) findViewById(R.id.layout_bankCard);

		et_money.setOnClickListener(this);

		tv_one.setOnClickListener(this);
		tv_two.setOnClickListener(this);
		tv_three.setOnClickListener(this);
		tv_four.setOnClickListener(this);
		tv_five.setOnClickListener(this);
		tv_six.setOnClickListener(this);
		tv_seven.setOnClickListener(this);
		tv_eight.setOnClickListener(this);
		tv_nine.setOnClickListener(this);
		tv_zero.setOnClickListener(this);

		layout_bankCard.setOnClickListener(this);

		layout_inputIsShow.setOnClickListener(this);
		iv_rollback.setOnClickListener(this);
		tc_cash.setOnClickListener(this);

		// Only "0" and "1" set a label. Any other type keeps the layout's label, and later leaves
		// mymoney null.
		if (type.equals("0")) {
			tv_cashKind.setText("当前的账号余额");
		} else if (type.equals("1")) {
			tv_cashKind.setText("平台奖励和补助");
		}
		
		// The balance loads asynchronously, so a submit tap before the reply arrives is refused as
		// not enough money.
		PurseRequest.moneyContent(new LoadingDialog(this), App.userInfo.id, new ErrorCallBack() {
			
			@Override
			public void onSuccess(String json) {
				PurseResponse pr = JsonHelper.jsonToObject(json, PurseResponse.class);
				if (type.equals("0")) {
					mymoney = pr.mymoney;
				} else if (type.equals("1")) {
					mymoney = pr.platformmoney;
				}
				tv_balance.setText(mymoney + "元");
			}
		});
	}

	/**
	 * Set only by onActivityResult from the card picker. A null or empty id blocks submission.
	 */
	private String id;
	private String suffix;
	private String bankType;
	private String issuingBank;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_bankCard:
			// Started for a result with request code 0, which onActivityResult matches; only
			// result code 1 carries a chosen card.
			Intent in = new Intent(this, BankManageActivity.class);
			in.putExtra("type", "0");
			startActivityForResult(in, 0);
			break;
		case R.id.et_money:
			// Tapping the amount field toggles the digit pad the same way as layout_inputIsShow.
			// Hiding the pad shows the upward arrow, and showing it shows the down arrow.
			if (layout_input.getVisibility() == View.VISIBLE) {
				layout_input.setVisibility(View.GONE);
				iv_inputIsShow.setImageResource(R.drawable.e_ui_arrows_upward);
			} else {
				layout_input.setVisibility(View.VISIBLE);
				iv_inputIsShow.setImageResource(R.drawable.e_ui_arrows_down);
			}
			break;
		case R.id.tc_cash:
			amount = et_money.getText().toString().trim();
			Log.i("BB", "id:" + id);
			if (id == null || "".equals(id)) {
				ToastUtils.showToast("请先选择银行卡");
			} else {
				if (TextUtils.isEmpty(amount)) {
					ToastUtils.showToast("金额不能为空");
				} else {
					// Both strings are parsed as doubles. For example, balance "100.5" with amount
					// "100" passes, and an amount equal to the balance is allowed, while balance
					// "99" with amount "100" is refused.
					if (mymoney == null || Double.parseDouble(mymoney) < Double.parseDouble(amount)) {
						ToastUtils.showToast("金额不足");
					} else {
						Intent intent = new Intent(this, CashActivity.class);
						intent.putExtra("type", type);
						intent.putExtra("id", id);
						intent.putExtra("amount", amount);
						startActivity(intent);
						// Finishing here means going back from CashActivity does not return to
						// this filled-in form.
						finish();
					}
				}
			}

			break;
		case R.id.layout_inputIsShow:
			if (layout_input.getVisibility() == View.VISIBLE) {
				layout_input.setVisibility(View.GONE);
				iv_inputIsShow.setImageResource(R.drawable.e_ui_arrows_upward);
			} else {
				layout_input.setVisibility(View.VISIBLE);
				iv_inputIsShow.setImageResource(R.drawable.e_ui_arrows_down);
			}
			break;
		case R.id.tv_one:
			inputText("1");
			break;
		case R.id.tv_two:
			inputText("2");
			break;
		case R.id.tv_three:
			inputText("3");
			break;
		case R.id.tv_four:
			inputText("4");
			break;
		case R.id.tv_five:
			inputText("5");
			break;
		case R.id.tv_six:
			inputText("6");
			break;
		case R.id.tv_seven:
			inputText("7");
			break;
		case R.id.tv_eight:
			inputText("8");
			break;
		case R.id.tv_nine:
			inputText("9");
			break;
		case R.id.tv_zero:
			inputText("0");
			break;
		case R.id.iv_rollback:
			deleteText();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a reply to request 0 with result code 1 changes the card; any other result keeps
		// the earlier choice. For example, issuingBank "B", bankType "T" and suffix "1234" give
		// the label "B T ****1234".
		if (requestCode == 0) {
			if (resultCode == 1) {
				id = data.getStringExtra("id");
				suffix = data.getStringExtra("suffix");
				bankType = data.getStringExtra("bankType");
				issuingBank = data.getStringExtra("issuingBank");
				tv_bankCard.setText(issuingBank + " " + bankType + " ****" + suffix);
			}
		}
	}

	@SuppressLint("ResourceAsColor")
	public void inputText(String text) {
		// A leading zero is refused. With sb empty, "0" only shows a toast, so "0" then "5" gives
		// "5", while "5" then "0" gives "50".
		if ("0".equals(text) && sb.length() == 0) {
			ToastUtils.showToast("金额数目第一位数不能为0");
		} else {
			sb.append(text);
			et_money.setText(sb.toString());
		}
	}

	@SuppressLint("ResourceAsColor")
	public void deleteText() {
		// Removes the last digit, so "120" becomes "12". On an empty buffer nothing happens, and
		// the toast appears only when this removal empties the buffer.
		if (sb.length() != 0) {
			sb.deleteCharAt(sb.length() - 1);
			if (sb.length() == 0) {
				ToastUtils.showToast("已经清空");
			}
			et_money.setText(sb.toString());
		}
	}
	@Override
	public void addActivity() {
		App.getInstance().addActivity(this);
	}
}
