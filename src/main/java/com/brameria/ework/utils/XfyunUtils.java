/*
 * Configures and controls an iFlytek SpeechSynthesizer supplied by the caller. setParam first
 * clears earlier parameters by passing null for "params", then sets the engine, voice, speed,
 * pitch, volume, stream, audio focus and output file. The stop, pause and resume helpers forward
 * directly to the synthesizer.
 */
package com.brameria.ework.utils;

import android.os.Environment;

import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

public class XfyunUtils
{
	/**
	 * 参数设置
	 * 
	 * @param mTts
	 */
	public static void setParam(SpeechSynthesizer mTts)
	{
		String voicer = "xiaoyan";
		String mEngineType = "cloud";
		// 清空参数
		mTts.setParameter("params", null);
		// 根据合成引擎设置相应参数
		if (mEngineType.equals("cloud"))
		{
			mTts.setParameter("engine_type", "cloud");
			// 设置在线合成发音人
			mTts.setParameter("voice_name", voicer);
		}
		else
		{
			mTts.setParameter("engine_type", "local");
			// 设置本地合成发音人
			mTts.setParameter("voice_name", "");
		}
		// 设置合成语速
		mTts.setParameter("speed", "1000");
		// 设置合成音调
		mTts.setParameter("pitch", "50");
		// 设置合成音量
		mTts.setParameter("volume", "100");
		// 设置播放器音频流类型
		mTts.setParameter("stream_type", "3");
		// 设置播放合成音频时请求音频焦点
		mTts.setParameter("request_audio_focus", "true");
		// 设置合成音频格式及保存路径
		mTts.setParameter("audio_format", "wav");
		// The synthesized audio is also written to msc/tts.wav on external storage.
		mTts.setParameter("tts_audio_path", Environment.getExternalStorageDirectory() + "/msc/tts.wav");
	}
	/**
	 * 停止语音朗读
	 */
	public static void stopSpeaking(SpeechSynthesizer mTts)
	{
		mTts.stopSpeaking();
	}
	/**
	 * 暂停语音朗读
	 */
	public static void pauseSpeaking(SpeechSynthesizer mTts)
	{
		mTts.pauseSpeaking();
	}

	/**
	 * 恢复语音朗读
	 */
	public static void resumeSpeaking(SpeechSynthesizer mTts)
	{
		mTts.resumeSpeaking();
	}

	/**
	 * 开始朗读
	 * 
	 * @param text
	 * @param mTtsListener
	 */
	public static void startSpeaking(SpeechSynthesizer mTts, String text, SynthesizerListener mTtsListener)
	{
		// The returned code only reports whether synthesis could start; progress and later errors
		// arrive through mTtsListener.
		int code = mTts.startSpeaking(text, mTtsListener);
		// 0 为成功，21001 为语音组件未安装，此时不提示
		if (code != 0)
		{
			if (code != 21001)
			{
				ToastUtils.showToast("语音合成失败,错误码: " + code);
			}
		}
	}
}
