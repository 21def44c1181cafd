package com.brameria.ework.widget.photoview.log;

/**
 * Logging abstraction for the photoview package. Every level has a plain and a Throwable overload,
 * each taking a class name before the message.
 */
public interface Logger {

	/**
	 * Send a VERBOSE log message.
	 * 
	 * @param msg
	 *            The message you would like logged.
	 */
	public int v(String className, String msg);

	/**
	 * Send a VERBOSE log message and log the exception.
	 * 
	 * @param msg
	 *            The message you would like logged.
	 * @param thr
	 *            An exception to log
	 */
	public int v(String className, String msg, Throwable thr);

	/**
	 * Send a DEBUG log message
	 * 
	 * @param msg
	 */
	public int d(String className, String msg);

	/**
	 * Send a DEBUG log message and log the exception.
	 * 
	 * @param msg
	 *            The message you would like logged.
	 * @param thr
	 *            An exception to log
	 */
	public int d(String className, String msg, Throwable thr);

	/**
	 * Send an INFO log message.
	 * 
	 * @param msg
	 *            The message you would like logged.
	 */
	public int i(String className, String msg);

	/**
	 * Send a INFO log message and log the exception.
	 * 
	 * @param msg
	 *            The message you would like logged.
	 * @param thr
	 *            An exception to log
	 */
	public int i(String className, String msg, Throwable thr);

	/**
	 * Send a WARN log message
	 * 
	 * @param msg
	 *            The message you would like logged.
	 */
	public int w(String className, String msg);

	/**
	 * Send a WARN log message and log the exception.
	 * 
	 * @param msg
	 *            The message you would like logged.
	 * @param thr
	 *            An exception to log
	 */
	public int w(String className, String msg, Throwable thr);

	/**
	 * Send an ERROR log message
	 * 
	 * @param msg
	 *            The message you would like logged.
	 */

	public int e(String className, String msg);

	/**
	 * Send a ERROR log message and log the exception.
	 * 
	 * @param msg
	 *            The message you would like logged.
	 * @param thr
	 *            An exception to log
	 */
	public int e(String className, String msg, Throwable thr);
}
