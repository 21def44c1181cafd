/*
 * Runs a voice-broadcast order grabber: it fetches one order at a time from
 * HomeRequest.selectGrabOneOrTeam, shows it, reads a summary aloud through a SpeechSynthesizer and
 * gives the user a 60-second countdown before the next one loads. One Handler drives two messages,
 * TIME for the per-second countdown and RESET for a 5-second retry after an empty result. Every
 * path that starts a new order first stops speech and clears both messages, so only one cycle runs
 * at a time. Orders seen are collected for the history screen, and an order picked there comes
 * back through onActivityResult and is shown on the next resume instead of a fresh fetch.
 */
package com.brameria.ework.ui.home.work;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.iflytek.cloud.SpeechSynthesizer;
import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.bean.home.WorkInfo;
import com.brameria.ework.net.JsonHelper;
import com.brameria.ework.net.callback.ErrorCallBack;
import com.brameria.ework.net.request.HomeRequest;
import com.brameria.ework.ui.common.NavigationActivity;
import com.brameria.ework.ui.home.BaseFastActivity;
import com.brameria.ework.ui.home.common.FindCommonPriceActivity;
import com.brameria.ework.ui.home.common.FindCommonRecordActivity;
import com.brameria.ework.utils.ActivityUtils;
import com.brameria.ework.utils.ToastUtils;
import com.brameria.ework.utils.XfyunUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 寻找工作单---语音播报接单
 */
public class FindWorkFastActivity extends BaseFastActivity {

	@ViewInject(R.id.details_page)
	private View details_page;// 显示部分
	@ViewInject(R.id.details_time)
	private TextView details_time;// 考虑提示
	@ViewInject(R.id.details_next)
	private View details_next;// 下一单按钮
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
	@ViewInject(R.id.details_commit)
	private View details_commit;// 提交报价

	@ViewInject(R.id.details_people)
	private TextView details_people;
	@ViewInject(R.id.details_people_line)
	private View details_people_line;
	@ViewInject(R.id.details_tream)
	private TextView details_tream;
	@ViewInject(R.id.details_tream_line)
	private View details_tream_line;

	private SpeechSynthesizer mTts;// 语音播报器

	private WorkInfo work;
	private String unit = "";// 时间单位
	/**
	 * Incremented before each request, so the first request after a tab reset to 0 asks for page
	 * 1.
	 */
	private int pageIndex;// 页码
	/**
	 * Seconds left to consider the order on screen; set to 60 for each order and lowered by each
	 * TIME message.
	 */
	private long time = 60;
	/**
	 * 0 for employer orders and 1 for team orders; sent as the request's type and stamped on each
	 * recorded order as a string.
	 */
	private int type;
	/**
	 * Passed whole to the history screen; an order is appended only if its id is not yet in
	 * recordIds, so an order served twice appears once.
	 */
	private ArrayList<WorkInfo> recordList;// 历史记录
	private List<String> recordIds;// 已记录的工单id
	/**
	 * True from onResume to onPause, so an order that arrives while the screen is hidden is
	 * dropped.
	 */
	private boolean resumed;

	/**
	 * Handler codes: TIME ticks the countdown once per second, RESET reloads the first employer
	 * page after an empty result.
	 */
	private static final int TIME = 1;
	private static final int RESET = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_findwork_fast);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		//讯飞语音转换控件
		// 使用SpeechSynthesizer 合成对象.
		mTts = SpeechSynthesizer.createSynthesizer(this, null);
		XfyunUtils.setParam(mTts);
		// Defaults to 0 when the launcher passes no "type"; onResume reads it to choose the
		// starting tab.
		type = getIntent().getIntExtra("type", 0);// 默认用工方的
		recordList = new ArrayList<WorkInfo>();
		recordIds = new ArrayList<String>();
	}

	@OnClick(R.id.details_people)
	public void peopleClick(View view) {
		// 停止播报
		mTts.stopSpeaking();
		// 读秒提醒
		handler.removeMessages(TIME);
		// 重新获取工单
		handler.removeMessages(RESET);
		// 用工方单子，第1页
		type = 0;
		// Resetting to 0 makes sendRequest ask for page 1 because it increments before sending.
		pageIndex = 0;
		// The selected tab gets the blue text and visible underline, the other tab grey text with
		// its underline hidden.
		details_people.setTextColor(0xff0062f6);
		details_tream.setTextColor(0xff999999);
		details_people_line.setVisibility(View.VISIBLE);
		details_tream_line.setVisibility(View.INVISIBLE);
		sendRequest();
	}

	@OnClick(R.id.details_tream)
	public void treamClick(View view) {
		// 停止播报
		mTts.stopSpeaking();
		// 读秒提醒
		handler.removeMessages(TIME);
		// 重新获取工单
		handler.removeMessages(RESET);
		// Team orders; same reset as peopleClick with the tab styling swapped.
		type = 1;
		pageIndex = 0;
		details_people.setTextColor(0xff999999);
		details_tream.setTextColor(0xff0062f6);
		details_people_line.setVisibility(View.INVISIBLE);
		details_tream_line.setVisibility(View.VISIBLE);
		sendRequest();
	}

	/**
	 * Shows the next order: a history pick waiting in recordWorkInfo takes priority and is shown
	 * without a request, otherwise the next page is fetched. Stopping speech and both messages
	 * first keeps an old countdown from firing sendRequest a second time.
	 */
	private void sendRequest() {
		// 停止播报
		mTts.stopSpeaking();
		// 重新获取工单
		handler.removeMessages(RESET);
		handler.removeMessages(TIME);

		// recordWorkInfo is set to null as it is used, so the picked order is shown once and later
		// calls go back to the server.
		if (recordWorkInfo != null) {
			work = recordWorkInfo;
			recordWorkInfo = null;

			details_realname.setText(work.realName);
			details_receivingcount.setText("已交易" + work.receivingcount + "单");
			details_star.setRating(Float.valueOf(work.star));
			details_brief.setText(work.brief);
			details_usetime.setText(work.useTime);

			// A null unit falls back to "天"; the spoken text says 人每天 only when unit is exactly
			// "天" and 人每小时 for anything else.
			unit = work.unit != null ? work.unit : "天";
			details_premoney.setText(work.premoney + "元/" + unit);
			details_peoplenum.setText(work.peoplenum + "人");
			details_paytype.setText(work.paytype.equals("0") ? "线下支付" : "在线支付");
			details_content.setText(work.content);
			details_address.setText(work.address);

			// For premoney 150 with unit "时" the sentence ends with 出价150元一人每小时.
			String msg = work.realName + "在" + work.address + "找" + work.brief + "的人才出价" + work.premoney + "元一" + (unit.equals("天") ? "人每天" : "人每小时");
			mTts.startSpeaking(msg, mTtsListener);

			// The immediate TIME message drops the count to 59 at once, then it ticks each second.
			time = 60;
			handler.sendEmptyMessage(TIME);
			// 显示数据
			showPage(true);
		} else {
			// Paging continues from the last request; only a tab switch resets it.
			pageIndex++;
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("lat", App.location.lat);
			params.put("lon", App.location.lon);
			params.put("userId", App.userInfo.id);
			params.put("pageIndex", pageIndex);
			params.put("type", type);
			HomeRequest.selectGrabOneOrTeam(params, new ErrorCallBack() {

				@Override
				public void onStart() {
					// Hides the order panel, countdown and buttons while the request is in flight.
					showPage(false);
				}

				@Override
				public void onSuccess(String json) {
					// A response that lands after onPause is dropped, so nothing is spoken or
					// scheduled while the screen is hidden.
					if (!resumed) {
						return;
					}
					work = JsonHelper.jsonToObject(json, WorkInfo.class);
					// An order with an empty realName is treated the same as no order.
					if (work != null && !TextUtils.isEmpty(work.realName)) {
						// 加入记录集
						if (!recordIds.contains(work.id)) {
							recordIds.add(work.id);
							// type and realname are copied onto the stored order so the history
							// screen, and onResume after a pick, know the name and which tab it
							// came from.
							work.type = type + "";
							work.realname = work.realName;
							recordList.add(work);
						}

						details_realname.setText(work.realName);
						details_receivingcount.setText("已交易" + work.receivingcount + "单");
						details_star.setRating(Float.valueOf(work.star));
						details_brief.setText(work.brief);
						details_usetime.setText(work.useTime);

						unit = work.unit != null ? work.unit : "天";
						details_premoney.setText(work.premoney + "元/" + unit);
						details_peoplenum.setText(work.peoplenum + "人");
						details_paytype.setText(work.paytype.equals("0") ? "线下支付" : "在线支付");
						details_content.setText(work.content);
						details_address.setText(work.address);

						String msg = work.realName + "在" + work.address + "找" + work.brief + "的人才出价" + work.premoney + "元一" + (unit.equals("天") ? "人每天" : "人每小时");
						mTts.startSpeaking(msg, mTtsListener);

						time = 60;
						handler.sendEmptyMessage(TIME);
						// 显示数据
						showPage(true);
					} else {
						// The retry is a RESET message, which switches to the employer tab at page
						// 1 whatever tab was active.
						ToastUtils.showToast("当前无数据，5秒后重新为您寻找");
						// 5秒后重新
						handler.sendEmptyMessageDelayed(RESET, 5 * 1000);
					}
				}
			});
		}
	}

	/**
	 * 读取倒计时提醒
	 */
	private Handler handler = new Handler() {
		// A TIME message lowers time by one, refreshes the text and reposts itself one second
		// later until time reaches 0, when sendRequest loads the next order; starting from 60, the
		// text reads 59 at once and the next order loads about 59 seconds later. A RESET message
		// reuses peopleClick, which clears both messages and resets paging before fetching.
		public void dispatchMessage(Message msg) {
			if (msg.what == TIME) {
				time--;
				details_time.setText(Html.fromHtml("您还有 <font color='#F39800'>" + time + "</font> 秒考虑时间"));
				if (time == 0) {
					// 重新获取工单
					sendRequest();
				} else {
					handler.sendEmptyMessageDelayed(TIME, 1 * 1000);
				}
			} else if (msg.what == RESET) {
				// 用工方单子，第1页
				peopleClick(findViewById(R.id.details_people));
			}
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		// Cleared first so a request callback arriving later is ignored; speech and both messages
		// then stop so nothing runs off screen.
		resumed = false;
		// 停止播报
		mTts.stopSpeaking();
		// 读秒提醒
		handler.removeMessages(TIME);
		// 重新获取工单
		handler.removeMessages(RESET);
	}

	@Override
	public void onResume() {
		super.onResume();
		resumed = true;
		// Each resume restarts a tab from page 1: with no pick it reloads the current type, and
		// with a pick it switches to that order's tab, whose sendRequest then shows the pick
		// because recordWorkInfo is still set. A pick whose type is neither "0" nor "1" starts no
		// load.
		if (recordWorkInfo == null) {
			if (type == 0) {
				peopleClick(findViewById(R.id.details_people));
			} else {
				treamClick(findViewById(R.id.details_tream));
			}
		} else {
			if ("0".equals(recordWorkInfo.type)) {
				// 用工方单子，第1页
				peopleClick(findViewById(R.id.details_people));
			} else if ("1".equals(recordWorkInfo.type)) {
				treamClick(findViewById(R.id.details_tream));
			}
		}
	}

	/**
	 * 开启显示数据
	 */
	private void showPage(boolean isShow) {
		// One flag drives all four views, so the countdown and buttons only appear together with
		// an order.
		details_page.setVisibility(isShow ? View.VISIBLE : View.GONE);
		details_commit.setVisibility(isShow ? View.VISIBLE : View.GONE);
		details_time.setVisibility(isShow ? View.VISIBLE : View.GONE);
		details_next.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	@OnClick(R.id.left_btn)
	public void leftClick(View view) {
		finish();
	}

	@OnClick(R.id.details_realname)
	public void detailsClick(View view) {
		Bundle bundle = new Bundle();
		// Opens the verification info of the publisher of the order on screen.
		bundle.putString("userId", work.userId);
		ActivityUtils.startActivity(this, FindWorkInfoActivity.class, bundle);
	}

	@OnClick(R.id.details_address)
	public void locationClick(View view) {
		if (work != null) {
			Bundle bundle = new Bundle();
			bundle.putString("lat", work.lat);
			bundle.putString("lon", work.lon);
			// This screen stays underneath; coming back runs onResume, which starts a fresh load.
			ActivityUtils.startActivity(this, NavigationActivity.class, bundle);
		}
	}

	@OnClick(R.id.details_commit)
	public void commitClick(View view) {
		// 停止播报
		mTts.stopSpeaking();
		// 读秒提醒
		handler.removeMessages(TIME);
		// 重新获取工单
		handler.removeMessages(RESET);

		// Sends the current type and the display unit, already defaulted to "天", then closes this
		// screen.
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putString("brief", work.brief);
		bundle.putString("workemployId", work.id);
		bundle.putString("unit", unit);
		ActivityUtils.startActivityAndFinish(this, FindCommonPriceActivity.class, bundle);
	}

	@OnClick(R.id.right_btn)
	public void rightClick(View view) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("recordList", recordList);
		// Request code 0; the pick returns through onActivityResult, and the resume that follows
		// shows it.
		ActivityUtils.startActivityForResult(this, FindCommonRecordActivity.class, 0, bundle);
	}

	@OnClick(R.id.details_next)
	public void nextClick(View view) {
		sendRequest();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The messages are removed before the synthesizer is destroyed, because a queued TIME tick
		// can reach sendRequest, which calls mTts.
		recordList.clear();
		// 读秒提醒
		handler.removeMessages(TIME);
		// 重新获取工单
		handler.removeMessages(RESET);
		// 停止播报
		mTts.stopSpeaking();
		// 退出时释放连接
		mTts.destroy();
	}

	/**
	 * Order chosen on the history screen; set in onActivityResult, read by onResume to pick the
	 * tab and cleared by sendRequest when shown.
	 */
	private WorkInfo recordWorkInfo;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result carrying a "record" bundle sets it; any other result leaves it
		// unchanged.
		if (resultCode == RESULT_OK && data != null) {
			Bundle bundle = data.getBundleExtra("record");
			if (bundle != null) {
				recordWorkInfo = (WorkInfo) bundle.getSerializable("recordWorkInfo");
			}
		}
	}

	@Override
	public void addActivity() {
		App.getInstance().addActivity(this);
	}
}
