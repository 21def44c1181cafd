/*
 * Stand-in for the iFlytek SDK's SpeechUtility. The real one connects the app id to the speech service; the
 * stand-in synthesizer needs nothing, so this only keeps the parameters.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

	private static SpeechUtility utility;

	private final String params;

	private SpeechUtility(String params) {
		this.params = params;
	}

	public static SpeechUtility createUtility(Context context, String params) {
		utility = new SpeechUtility(params);
		return utility;
	}
}
