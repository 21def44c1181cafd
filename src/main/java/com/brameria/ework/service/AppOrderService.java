/*
 * Runs a foreground Service whose background thread reports a heartbeat while a user is logged in.
 * Each start posts the ongoing notification and starts a thread unless one is still alive. Each
 * pass of the loop sends userId, the current timestamp and App.location's lat/lon through
 * HeartBeat, then sleeps 10000 ms; responses and errors are only logged. The loop and onDestroy
 * share the volatile stopService flag.
 */
package com.brameria.ework.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.net.callback.NetCallBack;
import com.brameria.ework.net.request.HeartBeat;
import com.brameria.ework.ui.MainActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Foreground service that runs a heartbeat loop every 10 seconds until the service is destroyed.
 */
public class AppOrderService extends Service {

	/**
	 * volatile, so the write made in onDestroy on the main thread is seen by the loop thread
	 * without other synchronisation.
	 */
	private volatile boolean stopService = false;
	private MyThread mThread = null;
	/**
	 * Counts loop passes; it is used only in the log line.
	 */
	private int num=0;

	@SuppressLint("NewApi")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Intent notificationIntent = new Intent(this, MainActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);

		Notification noti = new Notification.Builder(this)
				.setContentTitle("就你行").setContentText("服务运行中")
				.setSmallIcon(R.drawable.e_logo).setContentIntent(pendingIntent)
				.build();
		// Every start reuses the same notification id, so repeated starts update one notification
		// instead of adding new ones.
		startForeground(12346, noti);
		Log.i("qiufeng", "运行服务");
		// A thread is spawned only when none is running yet. It keeps looping until
		// the service is destroyed.
		if (mThread == null || !mThread.isAlive()) {
			mThread = new MyThread();
			mThread.start();
		}

		// START_STICKY asks the system to recreate the service after killing it, which starts a
		// fresh loop thread.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mThread != null) {
			// Setting stopService is what ends the loop. The thread exits only after its
			// current sleep.
			stopService = true;
			stopSelf();
		}
	}

	private class MyThread extends Thread {
		@Override
		public void run() {
			super.run();
			while (!stopService) {
				num++;
				Log.i("qiufeng", "消息监听中。。。"+num);
				
				try {
					
					// When no user is logged in, the pass sends nothing but still sleeps, so the
					// loop keeps polling until login.
					if(App.userInfo!=null){
						
						Map<String, String> params=new HashMap<String, String>();
						params.put("userId", App.userInfo.id);
						params.put("timestamp", String.valueOf(System.currentTimeMillis()));
						params.put("lat", String.valueOf(App.location.lat));
						params.put("lon", String.valueOf(App.location.lon));
						
						HeartBeat.getHeartbeatPackage(null, params, new NetCallBack() {
							
							@Override
							public void onSuccess(String json) {
								Log.i("qiufeng", json+"_____________________");
							}
							
							@Override
							public void onStart() {
								
							}
							
							@Override
							public void onError(String msg) {
								Log.i("qufeng", msg);
							}
						});
					}
					// An interrupt during the sleep is only printed. The catch sits inside the
					// while loop, so the thread keeps running until stopService is true.
					Thread.sleep(10000);
					
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}
	}

}
