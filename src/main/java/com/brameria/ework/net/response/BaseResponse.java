package com.brameria.ework.net.response;

/**
 * @describe 返回json 基类
 */
public class BaseResponse {
	/**
	 * This is an int, so a missing value reads as 0 and cannot be told apart from an explicit 0.
	 */
	public int errCode;
	/**
	 * 错误信息
	 */
	public String msg;
}
