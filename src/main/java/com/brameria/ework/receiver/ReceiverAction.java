/*
 * Holds the broadcast action MyReceiver sends for add_referee pushes.
 */
package com.brameria.ework.receiver;

public class ReceiverAction {
	public static String ACORE_ACTION = "com.ework.score";
}
