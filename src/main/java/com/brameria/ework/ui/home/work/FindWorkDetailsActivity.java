/*
 * Shows one work order passed in as a serialized WorkInfo extra named "work", filling the injected
 * views once in onCreate. Tapping the name opens FindWorkInfoActivity with the order's userId.
 * Tapping the address opens NavigationActivity with its lat and lon and closes this screen. The
 * commit button opens FindCommonPriceActivity with brief, id and unit and also closes this screen.
 * The three detail handlers all read the same work field, so none of them launches anything when
 * the extra was absent.
 */
package com.brameria.ework.ui.home.work;

import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.bean.home.WorkInfo;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.ui.common.NavigationActivity;
import com.brameria.ework.ui.home.common.FindCommonPriceActivity;
import com.brameria.ework.utils.ActivityUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 寻找工作单--查看详情
 */
public class FindWorkDetailsActivity extends BaseActivity {

	@ViewInject(R.id.details_realname)
	private TextView details_realname;// 用户名称
	@ViewInject(R.id.details_receivingcount)
	private TextView details_receivingcount;// 解答总数
	@ViewInject(R.id.details_star)
	private RatingBar details_star;// 评分
	@ViewInject(R.id.details_brief)
	private TextView details_brief;// 工作摘要
	@ViewInject(R.id.details_usetime)
	private TextView details_usetime;// 务工期限
	@ViewInject(R.id.details_premoney)
	private TextView details_premoney;// 预计薪资
	@ViewInject(R.id.details_peoplenum)
	private TextView details_peoplenum;// 计划人数
	@ViewInject(R.id.details_paytype)
	private TextView details_paytype;// 支付方式
	@ViewInject(R.id.details_content)
	private TextView details_content;// 工作内容
	@ViewInject(R.id.details_address)
	private TextView details_address;// 工作地址

	private WorkInfo work;

	private String unit = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_findwork_details);
		// inject must run after setContentView so the annotated fields resolve against this
		// layout, and before init, which writes to them.
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		// Null when the launching intent has no "work" extra; then every view keeps whatever the
		// layout gives it.
		work = (WorkInfo) getIntent().getSerializableExtra("work");

		if (work != null) {
			details_realname.setText(work.realname);
			details_receivingcount.setText("已交易" + work.receivingcount + "单");
			// star must hold a numeric string; Float.valueOf turns "4.5", for example, into a
			// rating of 4.5.
			details_star.setRating(Float.valueOf(work.star));
			details_brief.setText(work.brief);
			details_usetime.setText(work.useTime);
			// A null, empty or "天" unit shows per day and any other value shows per hour, so
			// premoney 200 with unit "时" renders 200元/时.
			details_premoney.setText(work.premoney + "元/" + (work.unit == null || work.unit.equals("") || work.unit.equals("天") ? "天" : "时"));
			details_peoplenum.setText(work.peoplenum + "人");
			// Only "0" means offline payment; any other paytype string is shown as online.
			details_paytype.setText(work.paytype.equals("0") ? "线下支付" : "在线支付");
			details_content.setText(work.content);
			details_address.setText(work.address);
		}
	}

	@OnClick(R.id.left_btn)
	public void leftClick(View view) {
		finish();
	}

	@OnClick(R.id.details_realname)
	public void detailsClick(View view) {
		if (work == null) return;
		Bundle bundle = new Bundle();
		bundle.putString("userId", work.userId);
		ActivityUtils.startActivity(this, FindWorkInfoActivity.class, bundle);
	}

	@OnClick(R.id.details_address)
	public void locationClick(View view) {
		if (work != null) {
			Bundle bundle = new Bundle();
			bundle.putString("lat", work.lat);
			bundle.putString("lon", work.lon);
			// Unlike the name tap, this one closes the details screen after launching navigation.
			ActivityUtils.startActivityAndFinish(this, NavigationActivity.class, bundle);
		}
	}

	@OnClick(R.id.details_commit)
	public void commitClick(View view) {
		if (work == null) return;
		Bundle bundle = new Bundle();
		bundle.putString("brief", work.brief);
		bundle.putString("workemployId", work.id);
		// Sends the raw work.unit rather than the day or hour label built for display, so it can
		// be null or empty here.
		bundle.putString("unit", work.unit);
		ActivityUtils.startActivityAndFinish(this, FindCommonPriceActivity.class, bundle);
	}

	@Override
	public void addActivity() {
		App.getInstance().addActivity(this);
	}
}
