/*
 * Shows the details of one insurance policy passed in through the launching Intent's extras, and
 * offers a button to add a policy. onCreate inflates the layout and binds the views in initViews,
 * copies seven string extras into fields, and only then calls dataAdapter, which needs both the
 * view fields and the string fields to be set. The add button passes every extra of the incoming
 * Intent on to AddPolicyActivity.
 */
package com.brameria.ework.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.ui.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class PolicyDetailsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Each value is read from the extras under a key equal to its field name; a missing key leaves
	 * it null, which the matching TextView shows as empty text.
	 */
	private String safeNum;
	private String safeCompany;
	private String safeType;
	private String safeEmploy;
	private String safeTime;
	private String safeMax;
	private String favoree;

	private TextView tv_safeNum;
	private TextView tv_safeCompany;
	private TextView tv_safeType;
	private TextView tv_favoree;
	private TextView tv_safeTime;
	private TextView tv_safeEmploy;
	private TextView tv_safeMax;
	private Button bt_addPolicy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_order_policy);
		// Binds annotated click handlers such as leftClick; the detail views are looked up by hand
		// in initViews.
		ViewUtils.inject(this);
		initViews();

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		safeNum = bundle.getString("safeNum");
		safeCompany = bundle.getString("safeCompany");
		safeType = bundle.getString("safeType");
		safeEmploy = bundle.getString("safeEmploy");
		safeTime = bundle.getString("safeTime");
		safeMax = bundle.getString("safeMax");
		favoree = bundle.getString("favoree");

		dataAdapter();
	}

	@OnClick(R.id.btn_back)
	public void leftClick(View v) {
		finish();
	}

	/**
	 * Must run after setContentView, or every findViewById here returns null; registering this
	 * activity on the add button routes its taps to onClick.
	 */
	public void initViews() {
		tv_safeNum = (TextView) findViewById(R.id.tv_safeNum);
		tv_safeCompany = (TextView) findViewById(R.id.tv_safeCompany);
		tv_safeType = (TextView) findViewById(R.id.tv_safeType);
		tv_favoree = (TextView) findViewById(R.id.tv_favoree);
		tv_safeTime = (TextView) findViewById(R.id.tv_safeTime);
		tv_safeEmploy = (TextView) findViewById(R.id.tv_safeEmploy);
		tv_safeMax = (TextView) findViewById(R.id.tv_safeMax);
		bt_addPolicy = (Button) findViewById(R.id.bt_addPolicy);

		bt_addPolicy.setOnClickListener(this);
	}

	/**
	 * Copies each stored string into its TextView: favoree goes to tv_favoree, and each other
	 * field goes to the view with the same name after the tv_ prefix.
	 */
	public void dataAdapter() {
		tv_safeNum.setText(safeNum);
		tv_safeCompany.setText(safeCompany);
		tv_safeType.setText(safeType);
		tv_favoree.setText(favoree);
		tv_safeTime.setText(safeTime);
		tv_safeEmploy.setText(safeEmploy);
		tv_safeMax.setText(safeMax);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_addPolicy:
			// Hands on the extras (the order number and user id among them); the add form starts empty.
			startActivity(new Intent(this, AddPolicyActivity.class).putExtras(getIntent()));
			break;

		default:
			break;
		}

	}

	@Override
	public void addActivity() {
		App.getInstance().addActivity(this);
	}
}
