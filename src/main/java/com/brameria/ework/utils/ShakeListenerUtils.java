/*
 * Turns strong accelerometer readings into a shake action with a loading dialog, vibration and a
 * sound. onSensorChanged checks a per-axis threshold and a 3-second debounce. It then sends a
 * logged-out user to LoginActivity, or starts a thread that sleeps 2 seconds and posts message 0
 * to mHandler. The handler runs on the thread that created this object; it closes the dialog and
 * picks the next activity from App.isWork and ValidateUtils. lastUpdate is static, so every
 * instance shares one debounce time.
 */
package com.brameria.ework.utils;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.dialog.LoadingDialog;
import com.brameria.ework.ui.home.common.FindCommonListActivity;
import com.brameria.ework.ui.login.LoginActivity;
import com.brameria.ework.ui.validate.ValidateActivity;

public class ShakeListenerUtils implements SensorEventListener
{

	// 声明成员变量，用于获取音频服务和振动服务
	private AudioManager am;
	private Vibrator mVibrator;

	// 声明成员变量，用于获取最大音量、当前音量和音量占比
	private float mAudioMaxVolumn, mVolumnCurrent, mVolumnRatio;

	// 声明成员变量
	private int mSouuceid;
	private String mCode;
	private SoundPool sp;

	private Activity context;
	/**
	 * Created anew on each accepted shake; it is dismissed by mHandler, or at once for a
	 * logged-out user.
	 */
	private LoadingDialog mDialog = null;
	// 延时结束后根据认证状态跳转页面
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			Intent intent = new Intent();
			intent.putExtra("shake", true);
			Log.i("qiufeng", "true");
			if (msg.what == 0)
			{
				if (mDialog != null && mDialog.isShowing())
				{
					mDialog.dismiss();
				}
				// In work mode only personal or driver verification counts; otherwise any of the
				// three counts, through isValidate. Every branch starts its activity with
				// shake=true.
				if (App.isWork && ("已认证".equals(ValidateUtils.people()) || "已认证".equals(ValidateUtils.driver())))
				{
					intent.setClass(context, FindCommonListActivity.class);
					context.startActivity(intent);
				}
				else if ((!App.isWork) && ValidateUtils.isValidate())
				{
					intent.setClass(context, FindCommonListActivity.class);
					context.startActivity(intent);
				}
				else
				{
					intent.setClass(context, ValidateActivity.class);
					context.startActivity(intent);
				}
			}
		};
	};

	/**
	 * Loads the sway sound and reads the music-stream volume once; the ratio of current to maximum
	 * volume, for example 6 of 15, gives 0.4, and the float fields avoid integer division.
	 */
	public ShakeListenerUtils(Activity context, String code)
	{
		this.mCode = code;
		this.context = context;
		// 初始化声音池
		sp = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
		// 将音效资源文件的id传入第一个参数
		mSouuceid = sp.load(context, R.raw.sway, 1);
		// 实例化运行服务的类实例
		am = (AudioManager) context.getSystemService(Service.AUDIO_SERVICE);
		mVibrator = (Vibrator) context.getSystemService(Service.VIBRATOR_SERVICE);

		// 获得音频流的最大音量
		mAudioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		// 获得当前的音频流的音量
		mVolumnCurrent = am.getStreamVolume(AudioManager.STREAM_MUSIC);

		// 获得音量占比
		mVolumnRatio = mVolumnCurrent / mAudioMaxVolumn;
	}

	private static long lastUpdate = 0;

	/**
	 * 真正摇一摇的实现操作
	 */
	@Override
	public void onSensorChanged(SensorEvent sensorEvent)
	{
		// 获取当前系统时间
		long curTime = System.currentTimeMillis();
		int sensorType = sensorEvent.sensor.getType();

		// values[0]:X轴，values[1]：Y轴，values[2]：Z轴
		float[] values = sensorEvent.values;
		if (sensorType == Sensor.TYPE_ACCELEROMETER)
		{
			// 任一轴加速度超过阈值即视为摇动
			if (Math.abs(values[0]) > 16 || Math.abs(values[1]) > 16 || Math.abs(values[2]) > 16)
			{
				// Only listeners created with the code "MapFragment" react. lastUpdate is set on
				// every over-threshold reading, even when this check fails, so continuous shaking
				// keeps pushing the 3-second window forward.
				if ((curTime - lastUpdate) > 3000 && mCode.equals("MapFragment"))
				{
					mDialog = new LoadingDialog(context);
					mDialog.show();
					mVibrator.vibrate(400); // 震动400ms
					// 参数二和参数三控制左右声道，最大为1
					sp.play(1, 8.0f, 8.0f, 0, 0, 0.9f);
					// 当摇一摇需要登录时候，跳转至登录界面
					if (App.userInfo == null)
					{
						mDialog.dismiss();
						ActivityUtils.startActivity(context, LoginActivity.class);
					}
					else
					{
						new Thread()
						{
							@Override
							public void run()
							{
								try
								{
									sleep(2000);
									mHandler.sendEmptyMessage(0);
								}
								catch (InterruptedException e)
								{
									e.printStackTrace();
								}
							};
						}.start();
					}
				}

				lastUpdate = curTime;
			}
		}
	}

	/* 传感器精度发生变化时会调用 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}
}
