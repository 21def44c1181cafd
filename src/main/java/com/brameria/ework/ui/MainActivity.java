/*
 * Main screen: MapFragment sits in the content frame and MenuFragment in a left DrawerLayout.
 * onCreate sets up the fragments and screen size, checks for updates, starts AppOrderService and
 * subscribes to App.listener; onDestroy unsubscribes. Each onStart refreshes the logged-in user's
 * validation data from the server into App.userInfo and saves it. While resumed, a logged-in
 * user's accelerometer feeds the shake listener. Back closes the drawer or, after confirmation,
 * kills the process. mHandler downloads image URL arrays on an AsyncTask.
 */
package com.brameria.ework.ui;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.bean.validate.Validate;
import com.brameria.ework.dialog.NoInputContentDialog;
import com.brameria.ework.dialog.callback.ContentCallBack;
import com.brameria.ework.net.JsonHelper;
import com.brameria.ework.net.callback.SimpleCallBack;
import com.brameria.ework.net.request.ValidateRequest;
import com.brameria.ework.net.response.ValidateResponse;
import com.brameria.ework.service.AppOrderService;
import com.brameria.ework.ui.home.fragment.MapFragment;
import com.brameria.ework.utils.ObjectUtils;
import com.brameria.ework.utils.ShakeListenerUtils;
import com.brameria.ework.utils.ToastUtils;
import com.brameria.ework.utils.ValidateUtils;
import com.lidroid.xutils.HttpUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class MainActivity extends BaseActivity implements Observer {

	private DrawerLayout drawerLayout;
	private MapFragment mapFragment;
	private MenuFragment menuFragment;
	private String isMainLoad = "true";
	private SensorManager mSensorManager;
	private ShakeListenerUtils mShakeUtils;


    /**
     * msg.obj must be a String[], because it is cast for MyAsyncTast. Each message starts a new
     * task for its URLs.
     */
    private android.os.Handler mHandler=new android.os.Handler(){
        @Override
        public void handleMessage(Message msg) {
            MyAsyncTast tast=new MyAsyncTast();
           tast.execute((String[])msg.obj);
           Log.i("qiufeng",msg.obj.toString()+"");
        }

    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_page_main);

		init();
		// isMainLoad stays "true" unless the launching intent carries an isMainLoad extra.
		if (getIntent().getStringExtra("isMainLoad") != null) {
			isMainLoad = getIntent().getStringExtra("isMainLoad");
		}
		// App更新
		App.checkUpdate(this, null, false);
		// Runs on every onCreate; the service itself avoids starting a second heartbeat thread
		// while one is alive.
		startService(new Intent(this, AppOrderService.class));
		
		// 注册监听
		App.listener.addObserver(this);
	}

	/**
	 * 功能：初始化
	 */
	private void init() {
		// Created here but registered with the sensor only in onResume, and only for a logged-in
		// user.
		mShakeUtils = new ShakeListenerUtils(this, "MapFragment");

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		App.screenWidth = displayMetrics.widthPixels;
		App.screenHeight = displayMetrics.heightPixels;
		App.getInstance().addActivity(this);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);

		mapFragment = new MapFragment();
		menuFragment = new MenuFragment();
		FragmentTransaction localFragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		// Both containers are filled in one transaction, so the map and the menu appear together.
		localFragmentTransaction.replace(R.id.frame_content, mapFragment);
		localFragmentTransaction.replace(R.id.frame_menu, menuFragment);
		localFragmentTransaction.commit();
    }

	/**
	 * Calls the fragment's onResume directly to rerun its refresh logic outside the lifecycle.
	 */
	public void updateMap() {
		mapFragment.onResume();
	}

	public void showMenu() {
		drawerLayout.openDrawer(Gravity.LEFT);
	}

	public void closeMenu() {
		drawerLayout.closeDrawers();
	}

	@Override
	public void onBackPressed() {
		if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
			drawerLayout.closeDrawers();
		} else {
			NoInputContentDialog dialog = new NoInputContentDialog(this,
					"您确定要退出？", new ContentCallBack() {

						@Override
						public void onCommit() {
							// App.isWork becomes false only when ValidateUtils.enterprise() equals
							// that literal status; any other value, including null, sets it true.
							if ("已认证".equals(ValidateUtils.enterprise())) {
								// 是否是接单状态
								App.isWork = false;
							} else {
								App.isWork = true;
							}

							// Finish, app-wide exit and the analytics flush all run before
							// killProcess; after it nothing else executes.
							MainActivity.super.onBackPressed();
							App.getInstance().exit();
							MobclickAgent.onKillProcess(getBaseContext());
							android.os.Process.killProcess(android.os.Process
									.myPid());
						}
					});
			dialog.show();
		}
	}

	@Override
	public void onPause() {
		// mSensorManager stays null until a logged-in resume, so this check avoids unregistering
		// something never registered.
		if (mSensorManager != null)
			mSensorManager.unregisterListener(mShakeUtils);
		super.onPause();
	}

	@Override
	public void onResume() {
		if (App.userInfo != null) {
			mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
			mSensorManager.registerListener(
					mShakeUtils,
					mSensorManager
							.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
		super.onResume();
	}

	@Override
	public void update(Observable observable, Object data) {
		// Non-null data is ignored; only a null notification refreshes the map's mail state.
		if (data == null)
			mapFragment.updateMail();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		App.listener.deleteObserver(this);
	}

	@Override
	protected void onStart() {
		// The request runs only for a logged-in user; otherwise onStart just calls super.
		if (App.userInfo != null) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", App.userInfo.id);
			ValidateRequest.selectValidateMessage(params, new SimpleCallBack() {

				@Override
				public void onSuccess(String json) {
					try {
						ValidateResponse response = JsonHelper.jsonToObject(json, ValidateResponse.class);
						// An empty list throws here and the catch discards it, leaving
						// App.userInfo unchanged. A later failure, such as a store string
						// Long.parseLong rejects, leaves the earlier fields updated but unsaved.
						Validate validate = response.list.get(0);

						App.userInfo.validate = validate;
						App.userInfo.receivingcount = validate.ordercount;
						App.userInfo.nickname = validate.nickname;
						App.userInfo.photo = validate.photo;
						App.userInfo.store = Long.parseLong(validate.store);
						App.userInfo.star = validate.star;
						// signIn is stored as 1 for a signed-in user and 0 otherwise.
						if (validate.isSign) {
							App.userInfo.signIn = 1;
						} else {
							App.userInfo.signIn = 0;
						}
						// 保存用户信息
						ObjectUtils.saveUserInfo(App.userInfo);
						// The menu is refreshed only if it is already resumed, so a hidden or
						// not-yet-started fragment is not forced through onResume.
						if (menuFragment.isResumed()) {
							menuFragment.onResume();
						}
					} catch (Exception e) {
						
					}
				}

				@Override
				public void onError(String msg) {
					ToastUtils.showToast(msg);
					super.onError(msg);
				}
			});
		}

		super.onStart();
	}

	@Override
	public void addActivity() {
		App.getInstance().addActivity(this);
	}

    private class MyAsyncTast extends AsyncTask<String[],String,String>{
        @Override
        protected String doInBackground(String[]... params) {
            // params[0] is the URL array; an empty array does nothing and returns.
            String[] urlArray = params[0];
            if(urlArray.length!=0){
                HttpUtils httpUtils=new HttpUtils();
                for (int i=0;i<urlArray.length;i++){
                    String picName =urlArray[i].substring(urlArray[i].lastIndexOf("/"));
                    // No callback is passed, so the outcome of each download is not observed here.
                    httpUtils.download(urlArray[i],Environment.getExternalStorageDirectory()+"/jiuniOk/image/"+picName,true,true,null);

                    Log.i("qiufeng",picName+"………………urlArray。length:"+urlArray.length);
                }
            }
            // There is no onPostExecute, so the null result is unused.
            return null;
        }
    }
}
