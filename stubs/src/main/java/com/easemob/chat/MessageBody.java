// Stand-in for the Easemob chat SDK, written for this project: only what the app uses.
package com.easemob.chat;

/** The content of a message. */
public abstract class MessageBody {
}
