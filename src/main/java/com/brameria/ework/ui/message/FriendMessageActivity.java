package com.brameria.ework.ui.message;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.bean.message.FriendDB;
import com.brameria.ework.db.FriendManager;
import com.brameria.ework.dialog.LoadingDialog;
import com.brameria.ework.net.callback.ErrorCallBack;
import com.brameria.ework.net.callback.NetCallBack;
import com.brameria.ework.net.request.MessageRequest;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.ui.common.NavigationActivity;
import com.brameria.ework.ui.home.common.FindCommonOrderActivity;
import com.brameria.ework.ui.home.work.FindWorkInfoActivity;
import com.brameria.ework.utils.ActivityUtils;
import com.brameria.ework.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

/**
 * 熟人带来的订单详情
 */
public class FriendMessageActivity extends BaseActivity {
	@ViewInject(R.id.message_agree)
	private Button message_agree;
	@ViewInject(R.id.message_refuse)
	private Button message_refuse;

	@ViewInject(R.id.details_realname)
	private TextView details_realname;// 姓名
	@ViewInject(R.id.details_star)
	private RatingBar details_star;// 星级
	@ViewInject(R.id.details_receivingcount)
	private TextView details_receivingcount;// 已交易单数
	@ViewInject(R.id.details_brief)
	private TextView details_brief;// 简介
	@ViewInject(R.id.details_usetime)
	private TextView details_usetime;// 工作时间
	@ViewInject(R.id.details_premoney)
	private TextView details_premoney;// 薪资
	@ViewInject(R.id.details_peoplenum)
	private TextView details_peoplenum;// 人数
	@ViewInject(R.id.details_paytype)
	private TextView details_paytype;// 支付方式
	@ViewInject(R.id.details_content)
	private TextView details_content;// 职位要求
	@ViewInject(R.id.details_address)
	private TextView details_address;// 换工地址
	@ViewInject(R.id.details_line)
	private View details_line;

	private FriendDB friendDB;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_message_friend);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		// The "friend" extra is required. Every line below dereferences it.
		friendDB = (FriendDB) getIntent().getSerializableExtra("friend");
		// A message that has been read is shown locked. Only the chosen answer stays visible, and
		// it is not clickable.
		if (friendDB.isRead) {
			details_line.setVisibility(View.GONE);
			if (friendDB.isRefuse) {
				message_refuse.setText("已拒绝");
				message_refuse.setClickable(false);
				message_agree.setVisibility(View.GONE);
			} else {
				message_agree.setText("已同意");
				message_agree.setClickable(false);
				message_refuse.setVisibility(View.GONE);
			}
		}
		details_realname.setText(friendDB.realName);
		details_receivingcount.setText("已交易" + friendDB.receivingcount + "单");
		details_star.setRating(Float.valueOf(friendDB.star));
		details_brief.setText(friendDB.brief);
		details_usetime.setText(friendDB.useTime);
		details_premoney.setText(friendDB.premoney + "元/" + friendDB.unit);
		details_peoplenum.setText(friendDB.peoplenum + "人");
		// Only the value "0" shows offline payment. Any other value shows online payment, and a
		// null paytype throws.
		details_paytype.setText(friendDB.paytype.equals("0") ? "线下支付"
				: "在线支付");
		details_content.setText(friendDB.content);
		details_address.setText(friendDB.address);
	}

	@OnClick(R.id.titlebar_left)
	public void leftClick(View v) {
		finish();
	}

	/**
	 * Opens navigation to the job location and closes this screen, unlike the profile link below,
	 * which keeps it open.
	 */
	@OnClick(R.id.details_location)
	public void locationClick(View v) {
		if (friendDB != null) {
			Bundle bundle = new Bundle();
			bundle.putString("lat", friendDB.lat);
			bundle.putString("lon", friendDB.lon);
			ActivityUtils.startActivityAndFinish(this,
					NavigationActivity.class, bundle);
		}
	}

	@OnClick(R.id.details_chakan)
	public void detailsClick(View v) {
		Bundle bundle = new Bundle();
		bundle.putString("userId", friendDB.workUserId);
		ActivityUtils.startActivity(this, FindWorkInfoActivity.class, bundle);
	}

	/**
	 * Agree and refuse send the same parameters to different requests.
	 */
	@OnClick(R.id.message_agree)
	public void agreeClick(View v) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", App.userInfo.id);
		params.put("money", friendDB.premoney);
		params.put("workemployId", friendDB.workemployId);
		params.put("orderNumber", friendDB.orderNumber);
		params.put("unit", friendDB.unit);
		MessageRequest.updateEmployFriend(new LoadingDialog(this), params,
				new ErrorCallBack() {

					@Override
					public void onSuccess(String json) {
						friendDB.isRefuse = false;
						FriendManager.updateFriendDB(friendDB);

						Bundle bundle = new Bundle();
						bundle.putString("lon", friendDB.lon);
						bundle.putString("lat", friendDB.lat);
						bundle.putString("type", "1");
						bundle.putString("id", friendDB.orderId);
						bundle.putString("unit", friendDB.unit);
						ActivityUtils.startActivityAndFinish(
								FriendMessageActivity.this,
								FindCommonOrderActivity.class, bundle);
					}

				});
	}

	@OnClick(R.id.message_refuse)
	public void refuseClick(View v) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", App.userInfo.id);
		params.put("money", friendDB.premoney);
		params.put("workemployId", friendDB.workemployId);
		params.put("orderNumber", friendDB.orderNumber);
		params.put("unit", friendDB.unit);
		MessageRequest.updateFriendReject(new LoadingDialog(this), params,
				new NetCallBack() {

					@Override
					public void onSuccess(String json) {
						friendDB.isRefuse = true;
						FriendManager.updateFriendDB(friendDB);
						FriendMessageActivity.this.finish();
					}

					@Override
					public void onStart() {

					}

					@Override
					public void onError(String msg) {
						ToastUtils.showToast(msg);
					}
				});
	}

	@Override
	public void addActivity() {
		App.getInstance().addActivity(this);
	}

}
