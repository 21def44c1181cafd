/*
 * Runs a carousel of worker candidates for the searched job. Each candidate fetched from the
 * server is drawn into the detail views, read aloud by the speech synthesizer, and given a
 * countdown, after which the next one is requested automatically. sendRequest is the single path
 * for showing a candidate, and the handler's TIME and RESET messages, the next button and onResume
 * all call back into it. Candidates seen are collected for the record screen, which can hand one
 * back to be shown without a fetch, and confirming passes the shown candidate's id and unit to the
 * price screen.
 */
package com.brameria.ework.ui.home.people;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.iflytek.cloud.SpeechSynthesizer;
import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.bean.home.WorkInfo;
import com.brameria.ework.net.JsonHelper;
import com.brameria.ework.net.callback.ErrorCallBack;
import com.brameria.ework.net.request.HomeRequest;
import com.brameria.ework.ui.home.BaseFastActivity;
import com.brameria.ework.ui.home.common.FindCommonPriceActivity;
import com.brameria.ework.ui.home.common.FindCommonRecordActivity;
import com.brameria.ework.utils.ActivityUtils;
import com.brameria.ework.utils.DensityUtils;
import com.brameria.ework.utils.PicassoUtils;
import com.brameria.ework.utils.XfyunUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 快单招人
 */

public class FindPeopleFastActivity extends BaseFastActivity{

	@ViewInject(R.id.details_address) private TextView details_address;
	@ViewInject(R.id.details_photo) private ImageView details_photo;
	@ViewInject(R.id.details_sex) private ImageView details_sex;
	@ViewInject(R.id.details_name) private TextView details_name;
	@ViewInject(R.id.details_count) private TextView details_count;
	@ViewInject(R.id.details_star) private RatingBar details_star;
	@ViewInject(R.id.details_brief) private TextView details_brief;
	@ViewInject(R.id.details_usetime) private TextView details_usetime;
	@ViewInject(R.id.details_price) private TextView details_price;
	@ViewInject(R.id.details_content) private TextView details_content;
	@ViewInject(R.id.details_commit) private View details_commit;
	@ViewInject(R.id.details_page) private View details_page;
	@ViewInject(R.id.details_time) private TextView details_time;
	@ViewInject(R.id.details_next) private View details_next;
	@ViewInject(R.id.details_length) private TextView details_length;
	
	/**
	 * Candidate currently on screen; commitClick reads its id, and the commit button is only made
	 * visible after this is set.
	 */
	private WorkInfo people;
	/**
	 * Seconds left in the countdown, reset to 60 whenever a candidate is shown and lowered by one
	 * on each TIME message.
	 */
	private long time=60;
	private SpeechSynthesizer mTts;
	private String brief;
	/**
	 * Server page of the carousel: reset to 0 on resume and on RESET, then incremented before each
	 * fetch, so the first request after a reset asks for page 1.
	 */
	private int pageIndex;
	/**
	 * Candidates handed to the record screen; recordIds holds their ids so a candidate the
	 * carousel returns again is added only once.
	 */
	private ArrayList<WorkInfo> recordList;
	private List<String> recordIds;
	/**
	 * Candidate picked on the record screen, set in onActivityResult and consumed once by the next
	 * sendRequest.
	 */
	private WorkInfo recordWorkInfo;
	private String unit;
	/**
	 * True from onResume to onPause, so a candidate that arrives while the screen is hidden is
	 * dropped.
	 */
	private boolean resumed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_findpeople_fast);
		ViewUtils.inject(this);
		init();
	}
	
	private void init(){
		// The synthesizer is created once here and released in onDestroy; onPause only stops
		// speech.
		mTts=SpeechSynthesizer.createSynthesizer(FindPeopleFastActivity.this, null);
		XfyunUtils.setParam(mTts);
		
		// Search term from the launching intent, sent as searchName on every fetch and forwarded
		// on commit.
		brief=getIntent().getStringExtra("brief");
		recordList=new ArrayList<WorkInfo>();
		
		recordIds=new ArrayList<String>();
	}
	
	@Override
	public void onPause(){
		super.onPause();
		resumed=false;
		mTts.stopSpeaking();
		// Dropping pending messages stops both the countdown and the empty-result retry, so no
		// request fires while the screen is hidden.
		handler.removeMessages(TIME);
		handler.removeMessages(RESET);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		resumed=true;
		// Each return to the screen restarts from page 1. Android delivers onActivityResult before
		// onResume, so a candidate picked on the record screen is already in recordWorkInfo here
		// and is shown instead of fetched.
		pageIndex=0;
		sendRequest();
	}

	private void sendRequest(){
		// Cancels speech and pending messages first, so the previous countdown cannot fire a
		// second request while this one is shown or loading.
		mTts.stopSpeaking();
		
		handler.removeMessages(TIME);
		handler.removeMessages(RESET);
		
		// A candidate picked from the records is shown without a server call and without advancing
		// pageIndex; it is not added to recordList again.
		if(recordWorkInfo!=null){
			people=recordWorkInfo;
			recordWorkInfo=null;
			
			PicassoUtils.load(FindPeopleFastActivity.this,people.photo, DensityUtils.dip2px(80), details_photo);
			// A sex value of "0" picks the man icon; any other value picks the woman icon.
			details_sex.setBackgroundResource(people.sex.equals("0")?R.drawable.e_sex_man_icon:R.drawable.e_sex_woman_icon);
			details_name.setText(people.realname);
			details_count.setText("已接单 "+people.receivingcount);
			details_star.setRating(Float.valueOf(people.star));
			details_brief.setText(people.brief);
			details_usetime.setText(people.useTime);
			unit=people.unit;
			details_price.setText(people.premoney+"元/"+people.unit);
			details_content.setText(people.content);
			details_address.setText(people.address);
			details_length.setText("距离"+people.length+"km");
			
			// The spoken price ends "per person per day" when unit is 天 and "per person per hour"
			// for any other unit.
			String text=people.realname+"在"+people.address+"找"+people.brief+"的工作要价"+people.premoney+"元一"+(people.unit.equals("天")?"人每天":"人每小时");
			mTts.startSpeaking(text, mTtsListener);
			
			time=60;
			// The first TIME message is sent at once and drops time to 59; after that one fires
			// per second, so the next fetch happens when time reaches 0, about 59 seconds later.
			handler.sendEmptyMessage(TIME);
			
			showPage(true);
		}else{
			pageIndex++;
			
			Map<String, Object> params=new HashMap<String, Object>();
			params.put("lat", App.location.lat);
			params.put("lon", App.location.lon);
			params.put("userId", App.userInfo.id);
			params.put("pageIndex", pageIndex);
			params.put("searchName", brief);
			
			HomeRequest.selectFindingCarousel(params, new ErrorCallBack() {
				
				@Override
				public void onStart() {
					// Hides the detail panel and its buttons until a candidate arrives.
					showPage(false);
				}

				@Override
				public void onSuccess(String result) {
					if(!resumed) return;
					people=JsonHelper.jsonToObject(result, WorkInfo.class);
					// An empty or nameless result leaves the panel hidden and schedules RESET in 5
					// seconds, which restarts from page 1.
					if(people==null||TextUtils.isEmpty(people.realname)){
						handler.sendEmptyMessageDelayed(RESET, 5000);
						return;
					}
					
					if(!recordIds.contains(people.id)){
						recordIds.add(people.id);
						
						// The stored entry gets realname copied into realName before going to the
						// record list.
						people.realName=people.realname;
						recordList.add(people);
					}
					
					PicassoUtils.load(FindPeopleFastActivity.this,people.photo, DensityUtils.dip2px(80), details_photo);
					details_sex.setBackgroundResource(people.sex.equals("0")?R.drawable.e_sex_man_icon:R.drawable.e_sex_woman_icon);
					details_name.setText(people.realname);
					details_count.setText("已接单 "+people.receivingcount);
					details_star.setRating(Float.valueOf(people.star));
					details_brief.setText(people.brief);
					details_usetime.setText(people.useTime);
					
					unit=people.unit;
					details_price.setText(people.premoney+"元/"+unit);
					
					details_content.setText(people.content);
					details_address.setText(people.address);
					details_length.setText("距离"+people.length+"km");
					
					String text=people.realname+"在"+people.address+"找"+people.brief+"的工作要价"+people.premoney+"元一"+(people.unit.equals("天")?"人每天":"人每小时");
					mTts.startSpeaking(text, mTtsListener);
					
					time=60;
					handler.sendEmptyMessage(TIME);
					
					showPage(true);
				};
			});
		}
	}
	
	private static final int TIME=1;
	private static final int RESET=2;
	private Handler handler=new Handler(){
		public void dispatchMessage(android.os.Message msg) {
			if(msg.what==TIME){
				time--;
				// The displayed count is the value after decrementing, so the first message shows
				// 59.
				details_time.setText(Html.fromHtml("您还有 <font color='#F39800'>"+time+"</font> 秒考虑时间"));
				if(time==0){
					// At zero no further TIME is queued; sendRequest moves on and starts a fresh
					// countdown.
					sendRequest();
				}else{
					handler.sendEmptyMessageDelayed(TIME, 1000);
				}
			}else if(msg.what==RESET){
				// Used after an empty result, so the carousel wraps back to page 1 instead of
				// requesting ever later pages.
				pageIndex=0;
				sendRequest();
			}
		};
	};
	
	private void showPage(boolean isShow){
		details_page.setVisibility(isShow?View.VISIBLE:View.GONE);
		details_commit.setVisibility(isShow?View.VISIBLE:View.GONE);
		details_time.setVisibility(isShow?View.VISIBLE:View.GONE);
		details_next.setVisibility(isShow?View.VISIBLE:View.GONE);
	}
	
	@OnClick(R.id.titlebar_left) public void leftClick(View v){
		finish();
	}
	
	@OnClick(R.id.details_commit) public void commitClick(View v){
		// Stops speech and timers because this screen finishes, and a pending TIME could otherwise
		// fetch after it is gone.
		mTts.stopSpeaking();
		handler.removeMessages(TIME);
		handler.removeMessages(RESET);
		
		Bundle bundle=new Bundle();
		bundle.putString("brief", brief);
		bundle.putString("workfindingId", people.id);
		bundle.putString("unit", unit);
		
		ActivityUtils.startActivityAndFinish(FindPeopleFastActivity.this, FindCommonPriceActivity.class, bundle);
	}
	
	@OnClick(R.id.titlebar_right) public void rightClick(View v){
		Bundle bundle=new Bundle();
		bundle.putSerializable("recordList", recordList);
		
		// Request code 0; the record screen's choice comes back through onActivityResult and is
		// shown on the following onResume.
		ActivityUtils.startActivityForResult(FindPeopleFastActivity.this, FindCommonRecordActivity.class, 0, bundle);
	}
	
	@OnClick(R.id.details_next) public void nextClick(View v){
		// Skips to the next page at once; sendRequest cancels the running countdown itself.
		sendRequest();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		handler.removeMessages(TIME);
		handler.removeMessages(RESET);
		
		mTts.stopSpeaking();
		mTts.destroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK result carrying a "record" bundle sets recordWorkInfo; anything else
		// leaves the carousel to fetch normally on resume.
		if(resultCode!=RESULT_OK) return;
		
		if(data!=null){
			Bundle bundle=data.getBundleExtra("record");
			if(bundle!=null){
				recordWorkInfo=(WorkInfo) bundle.getSerializable("recordWorkInfo");
			}
		}
	}

	@Override
	public void addActivity() {
		App.getInstance().addActivity(this);
	}
}
