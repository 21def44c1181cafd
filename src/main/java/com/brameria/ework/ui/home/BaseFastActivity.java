/*
 * Base for the quick find screens. It exposes one SynthesizerListener, mTtsListener, that
 * subclasses can hand to speech synthesis. The listener only logs start, pause, resume and the
 * completion result, and ignores buffer, progress and event callbacks.
 */
package com.brameria.ework.ui.home;

import android.os.Bundle;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.utils.LogUtils;

/**
 * 快速找活/找人界面的基类，提供语音播报的回调
 */
public class BaseFastActivity extends BaseActivity {

	private static final String TAG = "BaseFastActivity";

	/**
	 * 语音合成回调，只记录播报状态
	 */
	protected SynthesizerListener mTtsListener = new SynthesizerListener() {

		@Override
		public void onSpeakBegin() {
			LogUtils.i(TAG, "开始播放");
		}

		@Override
		public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
		}

		@Override
		public void onSpeakPaused() {
			LogUtils.i(TAG, "暂停播放");
		}

		@Override
		public void onSpeakResumed() {
			LogUtils.i(TAG, "继续播放");
		}

		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos) {
		}

		@Override
		public void onCompleted(SpeechError error) {
			// A null error means playback finished normally; otherwise the error is logged.
			if (error == null) {
				LogUtils.i(TAG, "播放完成");
			} else {
				LogUtils.e(TAG, "播放失败：" + error);
			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};
}
