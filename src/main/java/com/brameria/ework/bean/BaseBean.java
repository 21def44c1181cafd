/*
 * Base response bean carrying the server message and error code; serializable.
 */
package com.brameria.ework.bean;

import java.io.Serializable;

/**
 * 请求返回基础实体类
 * 
 */
public class BaseBean implements Serializable {
	public String msg;

	public String errCode;
}
