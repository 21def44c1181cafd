/*
 * Stand-in for the iFlytek SDK's SpeechSynthesizer. There is no speech engine here: startSpeaking accepts the text
 * and reports onSpeakBegin and then onCompleted(null) to its listener on the main looper, as if it had been read
 * out at once. pauseSpeaking holds the completion back until resumeSpeaking; stopSpeaking drops it.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<String, String> parameters = new HashMap<String, String>();
	private SynthesizerListener listener;
	private boolean speaking;
	private boolean paused;

	private final Runnable begin = new Runnable() {
		@Override
		public void run() {
			if (listener != null) {
				listener.onSpeakBegin();
			}
		}
	};

	private final Runnable completed = new Runnable() {
		@Override
		public void run() {
			SynthesizerListener done = listener;
			speaking = false;
			listener = null;
			if (done != null) {
				done.onCompleted(null);
			}
		}
	};

	private SpeechSynthesizer() {
	}

	public static SpeechSynthesizer createSynthesizer(Context context, final InitListener initListener) {
		if (initListener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					initListener.onInit(ErrorCode.SUCCESS);
				}
			});
		}
		return new SpeechSynthesizer();
	}

	/** A null value removes the key; the key "params" with null clears all. */
	public boolean setParameter(String key, String value) {
		if ("params".equals(key) && value == null) {
			parameters.clear();
		} else if (value == null) {
			parameters.remove(key);
		} else {
			parameters.put(key, value);
		}
		return true;
	}

	public int startSpeaking(String text, SynthesizerListener listener) {
		stopSpeaking();
		this.listener = listener;
		speaking = true;
		handler.post(begin);
		handler.post(completed);
		return ErrorCode.SUCCESS;
	}

	public void stopSpeaking() {
		handler.removeCallbacks(begin);
		handler.removeCallbacks(completed);
		listener = null;
		speaking = false;
		paused = false;
	}

	public void pauseSpeaking() {
		if (!speaking || paused) {
			return;
		}
		paused = true;
		handler.removeCallbacks(completed);
		final SynthesizerListener current = listener;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (current != null && current == listener) {
					current.onSpeakPaused();
				}
			}
		});
	}

	public void resumeSpeaking() {
		if (!paused) {
			return;
		}
		paused = false;
		final SynthesizerListener current = listener;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (current != null && current == listener) {
					current.onSpeakResumed();
				}
			}
		});
		handler.post(completed);
	}

	public boolean isSpeaking() {
		return speaking;
	}

	public void destroy() {
		stopSpeaking();
	}
}
