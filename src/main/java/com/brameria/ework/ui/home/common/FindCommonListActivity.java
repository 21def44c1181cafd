/*
 * Shows a paged server list of work entries, either employer orders or job seekers depending on
 * App.isWork, with a right-hand drawer holding the filter fragment and a shake gesture that
 * reloads the list. init sets up sound, vibration, title, filter fragment and adapter, then loads
 * page 1 through refreshData. Pull-down calls onRefresh to reload from page 1, and pull-up calls
 * onLoadMore to append the next page. Every request takes its parameters from getParams_2, which
 * reads pageIndex, selectParams (set by closeSelect) and the shake flag. The accelerometer
 * listener is registered only between onResume and onPause.
 */
package com.brameria.ework.ui.home.common;

import android.app.Dialog;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.bean.home.WorkInfo;
import com.brameria.ework.dialog.LoadingDialog;
import com.brameria.ework.net.JsonHelper;
import com.brameria.ework.net.callback.XListCallBack;
import com.brameria.ework.net.request.HomeRequest;
import com.brameria.ework.net.response.WorkResponse;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.ui.adapter.MyAdapter;
import com.brameria.ework.ui.home.fragment.SelectFragment;
import com.brameria.ework.ui.home.people.FindPeopleDetailsActivity;
import com.brameria.ework.ui.home.work.FindWorkDetailsActivity;
import com.brameria.ework.utils.ActivityUtils;
import com.brameria.ework.utils.DateUtils;
import com.brameria.ework.utils.DensityUtils;
import com.brameria.ework.utils.PicassoUtils;
import com.brameria.ework.widget.xlistview.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The adapter reads the list field on every call, so replacing that field and notifying is enough
 * to show a new result set.
 */
public class FindCommonListActivity extends BaseActivity implements XListView.IXListViewListener, SensorEventListener {
	@ViewInject(R.id.titlebar_name)
	private TextView titlebar_name;

	@ViewInject(R.id.list_drawer)
	private DrawerLayout list_drawer;

	@ViewInject(R.id.list_xlist)
	private XListView list_xlist;
	private WorkAdapter adapter;
	private List<WorkInfo> list;

	/**
	 * Page number sent to the server, starting at 1; refreshData resets it and onLoadMore advances
	 * it before building the request.
	 */
	private int pageIndex;
	/**
	 * Stays null until closeSelect stores a filter map; while null, getParams_2 sends default
	 * filter values.
	 */
	private Map<String, Object> selectParams;
	/**
	 * Shown when a shake is detected and dismissed by mHandler once the delayed notify message
	 * arrives.
	 */
	private LoadingDialog mDialog;
	private SensorManager mSensorManager;
	/**
	 * Static, so the 3000 ms shake cooldown is shared by every instance of this activity in the
	 * process.
	 */
	private static long lastUpdate = 0;
	private SoundPool sp;
	private Vibrator mVibrator;
	private int mSouuceid;
	/**
	 * Message code that mHandler reacts to; refreshData's timer thread is its only sender.
	 */
	private final int NOTIFY_DATA_CHANFW = 0;
	/**
	 * Starts from the "shake" intent extra and becomes true after the first detected shake, then
	 * stays true for every later request.
	 */
	private boolean shake = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_findcommon_list);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		shake = getIntent().getBooleanExtra("shake", false);
		mDialog = new LoadingDialog(FindCommonListActivity.this);
		// One stream at a time on the system audio stream, used only for the shake sound.
		sp = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
		mSouuceid = sp.load(this, R.raw.sway, 1);
		mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		if (App.isWork) {
			titlebar_name.setText("招工列表");
		} else {
			titlebar_name.setText("人才列表");
		}

		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		SelectFragment selectFragment = new SelectFragment();
		transaction.replace(R.id.list_select, selectFragment);
		transaction.commit();

		list = new ArrayList<WorkInfo>();
		adapter = new WorkAdapter();
		list_xlist.setAdapter(adapter);
		list_xlist.setPullRefreshEnable(true);
		list_xlist.setPullLoadEnable(false);
		list_xlist.setXListViewListener(this);

		// The first load shows a fresh LoadingDialog, while pull-to-refresh passes null.
		refreshData(new LoadingDialog(FindCommonListActivity.this));
	}

	private void refreshData(Dialog dialog) {
		// Clearing and notifying before the request empties the screen at once, so no old rows
		// remain while page 1 loads.
		pageIndex = 1;
		list.clear();
		adapter.notifyDataSetChanged();

		if (App.isWork) {
			HomeRequest.selectEmployOrder(getParams_2(), dialog, new XListCallBack(list_xlist) {

				@Override
				public void onSuccess(String json) {
					WorkResponse response = JsonHelper.jsonToObject(json, WorkResponse.class);
					if (response.list != null && response.list.size() > 0) {
						// The response list replaces the field outright. Fewer than 10 rows is
						// taken as the last page: 7 rows turn pull-up loading off, and 10 rows
						// turn it on.
						list = response.list;
						if (list.size() < 10) {
							list_xlist.setPullLoadEnable(false);
						} else {
							list_xlist.setPullLoadEnable(true);
						}
					} else {
						// An empty or missing result leaves the list empty and leaves pull-up
						// loading as it was.
						list.clear();
					}
					adapter.notifyDataSetChanged();
				}
			});
		} else {
			HomeRequest.selectFindWork(getParams_2(), new XListCallBack(list_xlist) {

				@Override
				public void onSuccess(String json) {
					WorkResponse response = JsonHelper.jsonToObject(json, WorkResponse.class);
					if (response.list != null && response.list.size() > 0) {
						list = response.list;
						if (list.size() < 10) {
							list_xlist.setPullLoadEnable(false);
						} else {
							list_xlist.setPullLoadEnable(true);
						}
					} else {
						list.clear();
					}
					adapter.notifyDataSetChanged();
				}
			});
		}
		// The callbacks above notify the adapter when the response lands. This message also arrives
		// on the main thread 2000 ms after the request starts and notifies again.
		new Thread() {
			public void run() {
				try {
					Thread.sleep(2000);
					mHandler.sendEmptyMessage(NOTIFY_DATA_CHANFW);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	@Override
	public void onRefresh() {
		refreshData(null);
	}

	@Override
	public void onLoadMore() {
		// The page number is advanced before getParams_2 reads it, so the request already asks for
		// the next page.
		pageIndex++;

		if (App.isWork) {
			HomeRequest.selectEmployOrder(getParams_2(), null, new XListCallBack(list_xlist) {

				@Override
				public void onSuccess(String json) {
					WorkResponse response = JsonHelper.jsonToObject(json, WorkResponse.class);
					if (response.list != null && response.list.size() > 0) {
						if (response.list.size() < 10) {
							list_xlist.setPullLoadEnable(false);
						} else {
							list_xlist.setPullLoadEnable(true);
						}
						// Only non-empty pages are appended; either way stopLoadMore ends the
						// footer's loading state.
						list.addAll(response.list);
						adapter.notifyDataSetChanged();
					}

					list_xlist.stopLoadMore();
				}
			});
		} else {
			HomeRequest.selectFindWork(getParams_2(), new XListCallBack(list_xlist) {

				@Override
				public void onSuccess(String json) {
					WorkResponse response = JsonHelper.jsonToObject(json, WorkResponse.class);
					if (response.list != null && response.list.size() > 0) {
						if (response.list.size() < 10) {
							list_xlist.setPullLoadEnable(false);
						} else {
							list_xlist.setPullLoadEnable(true);
						}
						list.addAll(response.list);
						adapter.notifyDataSetChanged();
					}
					list_xlist.stopLoadMore();
				}
			});
		}
	}

	private class WorkAdapter extends MyAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			final WorkInfo info = list.get(position);
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getBaseContext(), R.layout.e_item_findcommon_list, null);
				holder.item_photo = (ImageView) convertView.findViewById(R.id.item_photo);
				holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
				holder.item_star = (RatingBar) convertView.findViewById(R.id.item_star);
				holder.item_brief = (TextView) convertView.findViewById(R.id.item_brief);
				holder.item_premoney = (TextView) convertView.findViewById(R.id.item_premoney);
				holder.item_address = (TextView) convertView.findViewById(R.id.item_address);
				holder.item_length = (TextView) convertView.findViewById(R.id.item_length);
				holder.item_province = (TextView) convertView.findViewById(R.id.item_province);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (App.isWork) {
				holder.item_photo.setVisibility(View.GONE);
			} else {
				holder.item_photo.setVisibility(View.VISIBLE);
				PicassoUtils.load(FindCommonListActivity.this, info.photo, DensityUtils.dip2px(65), holder.item_photo);
			}
			// Names longer than 10 characters are cut to the first 10 plus "…". For example, a
			// 12-character name shows its first 10 characters and the ellipsis.
			holder.item_name
					.setText(info.realname.length() > 10 ? info.realname.substring(0, 10) + "…" : info.realname);
			holder.item_star.setRating(Float.valueOf(info.star));
			holder.item_brief.setText(info.brief);
			holder.item_premoney.setText(info.premoney + " 元/" + info.unit);
			holder.item_address.setText(info.address);
			holder.item_length.setText("距离" + info.length + "km");
			holder.item_province.setText(info.province);

			// The listener is set again on each bind, so a recycled row always opens the entry it
			// currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					if (App.isWork) {
						// The same WorkInfo goes under "work" or "people", depending on which
						// details screen is opened.
						bundle.putSerializable("work", info);
						ActivityUtils.startActivity(FindCommonListActivity.this, FindWorkDetailsActivity.class, bundle);
					} else {
						bundle.putSerializable("people", info);
						ActivityUtils.startActivity(FindCommonListActivity.this, FindPeopleDetailsActivity.class,
								bundle);
					}
				}
			});
			return convertView;
		}

		private class ViewHolder {
			ImageView item_photo;
			TextView item_name;
			RatingBar item_star;
			TextView item_brief;
			TextView item_premoney;
			TextView item_address;
			TextView item_length;
			TextView item_province;
		}
	}

	/**
	 * The map always carries pageIndex, lat, lon and shake; userId is added only when App.userInfo
	 * is set.
	 */
	public Map<String, Object> getParams_2() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageIndex", pageIndex);
		// 当前纬度
		params.put("lat", App.location.lat);
		// 当前经度
		params.put("lon", App.location.lon);
		// 当前用户标识
		if (App.userInfo != null) {
			params.put("userId", App.userInfo.id);
		}

		// Without filters, every filter is sent as an empty string, sort as "0" and unit as "天".
		// The shake flag is sent as "1" or "0" in both branches.
		if (selectParams == null) {
			params.put("stars", "");
			params.put("sex", "");
			params.put("hobbys", "");
			params.put("minAge", "");
			params.put("maxAge", "");
			params.put("sort", "0");
			params.put("unit", "天");
			params.put("shake", shake ? "1" : "0");
		} else {
			// 星级
			params.put("stars", selectParams.get("stars"));
			// 性别
			params.put("sex", selectParams.get("sex"));
			// 兴趣爱好
			params.put("hobbys", selectParams.get("hobbys"));
			// 最小年龄
			params.put("minAge", selectParams.get("minAge"));
			// 最大年龄
			params.put("maxAge", selectParams.get("maxAge"));
			// 排序
			params.put("sort", selectParams.get("sort"));
			params.put("unit", selectParams.get("unit"));
			params.put("shake", shake ? "1" : "0");
		}
		Log.i("qiufeng", shake + "__________________");
		return params;
	}

	@OnClick(R.id.titlebar_left)
	public void leftClick(View view) {
		// An open filter drawer is closed first; the screen finishes only when the drawer is
		// already closed.
		if (list_drawer.isDrawerOpen(Gravity.RIGHT)) {
			list_drawer.closeDrawers();
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		if (list_drawer.isDrawerOpen(Gravity.RIGHT)) {
			list_drawer.closeDrawers();
		} else {
			super.onBackPressed();
		}
	}

	@OnClick(R.id.titlebar_right)
	public void rightClick(View view) {
		list_drawer.openDrawer(Gravity.RIGHT);
	}

	/**
	 * The stored map stays in selectParams, so later refreshes and page loads keep using the same
	 * filters.
	 */
	public void closeSelect(Map<String, Object> map) {
		selectParams = map;
		list_drawer.closeDrawers();
		refreshData(new LoadingDialog(this));
	}

	@Override
	public void addActivity() {
		App.getInstance().addActivity(this);
	}

	@Override
	public void onResume() {
		// Registered here and unregistered in onPause, so shakes are sensed only while the screen
		// is in the foreground.
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
		super.onResume();
	}

	@Override
	public void onPause() {
		mSensorManager.unregisterListener(this);

		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Frees the SoundPool that was loaded in init.
		sp.release();
		super.onDestroy();
	}

	/* 加速度传感器 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		long curTime = System.currentTimeMillis();
		int sensorType = event.sensor.getType();
		float[] values = event.values;
		if (sensorType == Sensor.TYPE_ACCELEROMETER) {
			// 当X，Y，Z轴的数值>16时，即为摇晃进行某方面的动作
			if (Math.abs(values[0]) > 16 || Math.abs(values[1]) > 16 || Math.abs(values[2]) > 16) {
				if (curTime - lastUpdate > 3000) {
					mDialog.show();
					mVibrator.vibrate(400);
					sp.play(1, 8, 8, 0, 0, 0.9f);
					// Setting shake before onRefresh makes the refresh request send shake "1".
					shake = true;
					onRefresh();
					lastUpdate = curTime;
				}
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	/**
	 * Created as a field, so it binds to the thread that builds the activity. That puts
	 * handleMessage on the main thread, where the views may be touched.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// It dismisses the shake dialog, redraws the rows and ends the pull-refresh header.
			case NOTIFY_DATA_CHANFW:
				if (null != mDialog && mDialog.isShowing())
					mDialog.dismiss();
				adapter.notifyDataSetChanged();
				list_xlist.setRefreshTime(DateUtils.currentDateByFormat("yyyy-MM-dd HH:mm:ss"));
				list_xlist.stopRefresh();

				break;
			}
		};
	};
}
