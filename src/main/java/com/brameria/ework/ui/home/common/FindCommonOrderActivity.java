/*
 * Shows one order on a two-tab screen: order details and a team chat, swapped inside
 * layout_fragment while a cursor slides under the chosen tab. onCreate passes the intent's id,
 * type, lat, lon and unit to OrderDetailsFragment. Through the Passback method sendMessge it
 * receives the order number and phone, then looks up the chat group number. turnToChar uses the
 * stored group number, or fetches it first, and then switchover hides the details and adds or
 * shows TeamChatFragment. Back returns to the details tab when chat is visible and otherwise
 * starts MainActivity.
 */
package com.brameria.ework.ui.home.common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.net.JsonHelper;
import com.brameria.ework.net.callback.SimpleCallBack;
import com.brameria.ework.net.request.OrderRequest;
import com.brameria.ework.net.response.OrderResponse;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.ui.MainActivity;
import com.brameria.ework.ui.home.fragment.OrderDetailsFragment;
import com.brameria.ework.ui.team.TeamChatFragment;
import com.brameria.ework.utils.ActivityUtils;
import com.brameria.ework.utils.LogUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * @功能：点击 进入 订单详情
 */

@SuppressLint("NewApi")
public class FindCommonOrderActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,
		OrderDetailsFragment.Passback, View.OnClickListener {

	public static final String TAG = "FindCommonOrderActivity";

	/***
	 * 服务订单标题的初始布局: initWidth:是屏幕宽度一半 cursor_Params：游标
	 */
	private int initWidth;
	private LinearLayout layout_fragment;
	private ImageView lines;
	private LinearLayout layout_back, layout_telephone;
	private LinearLayout layout_isPhone;
	private DisplayMetrics dm;
	private LayoutInflater inflater;
	/***
	 * radioButton 添加点击事件
	 */
	private RadioGroup order_type;
	private TextView id_title_name, tv_yes, tv_no;

	/**
	 * 
	 * fragment管理的变量
	 */
	private FragmentManager manager;
	/**
	 * Each tab switch begins a new transaction into this field, because a FragmentTransaction can
	 * be committed only once.
	 */
	private FragmentTransaction transaction;
	private OrderDetailsFragment orderDetailsFragment;
	private TeamChatFragment charFragment;

	private LinearLayout details_policy;
	private Dialog dialog;
	private TextView order_findwork;
	/**
	 * The type, id, lon, lat and unit values come from the intent and go unchanged into the
	 * details fragment's arguments.
	 */
	private String type;
	private String id;
	private String lon;
	private String lat;
	private String unit;
	/**
	 * Set only by sendMessge; turnToChar uses it to query the group number when groupnum is still
	 * empty.
	 */
	private String orderNum;
	/**
	 * The chat group number, filled by sendMessge's or turnToChar's query; once it is non-empty,
	 * opening chat skips the network call.
	 */
	private String groupnum;
	private String telephone;
	private final String SET_TITLE_RECIVER = "SET_TITLE_RECIVER";
	private IntentFilter fIntent = null;

	@SuppressLint("NewApi")
	@TargetApi(11)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_home_success_order);
		ViewUtils.inject(this);
		init();

		// 调用fragment对象
		manager = getFragmentManager();

		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		type = intent.getStringExtra("type");
		lat = intent.getStringExtra("lat");
		lon = intent.getStringExtra("lon");
		unit = intent.getStringExtra("unit");
		LogUtils.i(TAG, "id:" + id + ",type:" + type + ",lat:" + lat + ",lon:" + lon);
		transaction = manager.beginTransaction();
		/**
		 * 在fragment中传递数据
		 */
		orderDetailsFragment = new OrderDetailsFragment();
		Bundle bundle1 = new Bundle();
		bundle1.putString("type", type);
		bundle1.putString("lon", lon);
		bundle1.putString("lat", lat);
		bundle1.putString("id", id);
		bundle1.putString("unit", unit);
		orderDetailsFragment.setArguments(bundle1);
		/**
		 * fragment的初始布局
		 */
		transaction.add(R.id.layout_fragment, orderDetailsFragment);
		transaction.commit();
	}

	/**
	 * 
	* @功能说明:初始化布局
	* @参数说明:
	* @返回值:void
	 */
	private void init() {
		id_title_name = (TextView) findViewById(R.id.id_title_name);
		layout_fragment = (LinearLayout) findViewById(R.id.layout_fragment);
		order_type = (RadioGroup) findViewById(R.id.order_type);
		layout_back = (LinearLayout) findViewById(R.id.layout_back);
		layout_telephone = (LinearLayout) findViewById(R.id.layout_telephone);
		layout_isPhone = (LinearLayout) findViewById(R.id.layout_isPhone);
		tv_yes = (TextView) findViewById(R.id.tv_yes);
		tv_no = (TextView) findViewById(R.id.tv_no);

		/****
		 * 游标初始化
		 */
		lines = (ImageView) findViewById(R.id.lines);
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// Half the screen width, so the cursor covers one of the two tabs. For example, 1080 px
		// gives a 540 px cursor that slides 540 px between tabs.
		initWidth = dm.widthPixels / 2;
		ViewGroup.LayoutParams cursor_Params = lines.getLayoutParams();
		cursor_Params.width = initWidth;// 初始化游标的宽度
		lines.setLayoutParams(cursor_Params);

		layout_telephone.setOnClickListener(this);
		layout_back.setOnClickListener(this);
		order_type.setOnCheckedChangeListener(this);
		tv_yes.setOnClickListener(this);
		tv_no.setOnClickListener(this);
	}

	/**
	 * @功能说明:选择不同按钮跳转不同页面
	 * @参数说明:group：布局组id checkedId：选中具体的某个按钮id
	 * @返回值:void
	 */

	@SuppressLint("NewApi")
	@TargetApi(11)
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.order_details:
			turnToDetail();
			break;
		case R.id.order_char:
			turnToChar();
			break;
		}
	}

	@OnClick(R.id.layout_back)
	public void backClick(View view) {
		doBack();
	}

	/**
	 * @功能说明: 处理返回操作
	 * @参数说明:
	 * @返回值:void
	 */
	private void doBack() {
		// When chat is showing, back returns to the details tab instead of leaving the screen.
		if (charFragment != null && !charFragment.isHidden()) {
			turnToDetail();
		} else {
            ActivityUtils.startActivity(this, MainActivity.class);
		}

	}

	/**
	 * 
	* @功能说明：组伴聊天
	* @参数说明
	* @返回值:void
	 */
	private void turnToChar() {
		// Does nothing if chat is already visible. Otherwise it switches at once when groupnum is
		// known, or queries it first and switches in the callback.
		if (charFragment == null || charFragment.isHidden()) {
			if (groupnum != null && !"".equals(groupnum)) {
				switchover();
			} else {
				OrderRequest.selectOrderGroup(null, orderNum, new SimpleCallBack() {

					@Override
					public void onSuccess(String json) {
						Log.i("aa", "json:----------" + json);
						OrderResponse response = JsonHelper.jsonToObject(json, OrderResponse.class);
						groupnum = response.groupNum;
						Log.i("aa", "groupnum:-----------" + groupnum);
						switchover();
					}
				});
			}
		}
	}

	/**
	 * @功能说明: 游标的移动动画去
	 * @参数说明:
	 * @返回值:viod
	 */
	public void switchover() {
		/**
		 * 平移动画
		 * 
		 * @参数1：x轴起始位置 参数2：x轴结束位置 参数3：y轴起始位置 参数4：y轴结束位置
		 */
		TranslateAnimation animation1 = new TranslateAnimation(0, initWidth, 0, 0);
		animation1.setInterpolator(new LinearInterpolator());
		animation1.setDuration(100);
		animation1.setFillAfter(true);
		lines.startAnimation(animation1);
		transaction = manager.beginTransaction();
		// The chat fragment is built once with the groupnum known at that moment; later changes to
		// groupnum do not reach its arguments.
		if (charFragment == null) {
			charFragment = new TeamChatFragment();
			Bundle bundle2 = new Bundle();
			bundle2.putString("type", "0");
			bundle2.putString("groupnum", groupnum);
			charFragment.setArguments(bundle2);
		}
		// The first switch adds the chat fragment, and later switches only show it, so its state
		// is kept between tabs.
		if (!charFragment.isAdded()) {
			// 先隐藏当前的fragment显示碎片
			transaction.hide(orderDetailsFragment).add(R.id.layout_fragment, charFragment).commit();
		} else {
			transaction.hide(orderDetailsFragment).show(charFragment).commit();
		}
	}

	/**
	 * 切换回订单详情
	 */
	private void turnToDetail() {
		if (orderDetailsFragment == null || orderDetailsFragment.isHidden()) {
			// Checking the details radio keeps the tab selection in step when this is reached from
			// doBack rather than from a tap.
			order_type.check(R.id.order_details);
			TranslateAnimation animation = new TranslateAnimation(initWidth, 0, 0, 0);
			animation.setInterpolator(new LinearInterpolator());
			animation.setDuration(100);
			animation.setFillAfter(true);
			lines.startAnimation(animation);
			transaction = manager.beginTransaction();

			// Reaching this point means the details were hidden by switchover, so charFragment has
			// already been created.
			if (!orderDetailsFragment.isAdded()) {
				transaction.hide(charFragment).add(R.id.layout_fragment, orderDetailsFragment).commit();
			} else {
				transaction.hide(charFragment).show(orderDetailsFragment).commit();
			}
		}
	}

	/**
	 * 查询订单对应的群组号，并保存联系电话
	 * 
	 * @param orderNum
	 * @param telephone
	 */
	@Override
	public void sendMessge(String orderNum, String telephone) {
		// Empty or null arguments are ignored, so values stored earlier are kept.
		if (orderNum != null && !"".equals(orderNum)) {
			this.orderNum = orderNum;
			OrderRequest.selectOrderGroup(null, orderNum, new SimpleCallBack() {

				@Override
				public void onSuccess(String json) {
					Log.i("aa", "json:" + json);
					OrderResponse response = JsonHelper.jsonToObject(json, OrderResponse.class);
					groupnum = response.groupNum;
					Log.i("aa", "groupnum:" + groupnum);
				}
			});
		}
		if (telephone != null && !"".equals(telephone)) {
			this.telephone = telephone;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			doBack();
			break;
		case R.id.layout_telephone:
			// Without a stored phone number, the tap does nothing.
			if (telephone == null || "".equals(telephone)) {
				break;
			}
			Intent intent = new Intent();
			// The CALL action places the call directly instead of opening the dialer.
			intent.setAction("android.intent.action.CALL");
			intent.setData(Uri.parse("tel:" + telephone));
			startActivity(intent);
			break;
		case R.id.tv_no:
			layout_isPhone.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * System back goes through doBack, so it switches tabs or starts MainActivity rather than
	 * simply finishing.
	 */
	@Override
	public void onBackPressed() {
		doBack();
	}

	@Override
	public void addActivity() {
		App.getInstance().addActivity(this);
	}
}
