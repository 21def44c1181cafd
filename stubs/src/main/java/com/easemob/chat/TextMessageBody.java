// Stand-in for the Easemob chat SDK, written for this project: only what the app uses.
package com.easemob.chat;

/**
 * Text content. toString gives txt:"TEXT", which ChaTRecordFragment cuts with
 * substring(5, length - 1) to get TEXT back.
 */
public class TextMessageBody extends MessageBody {

	private final String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return "txt:\"" + message + "\"";
	}
}
