/*
 * Upload file entry holding a local path, an id and a started flag.
 */
package com.brameria.ework.bean;

public class ZipFile {

	public String path;
	public int id;
	/** 是否开始上传 */
	public boolean isSuccess;

}
