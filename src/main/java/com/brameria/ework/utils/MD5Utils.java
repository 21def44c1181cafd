/*
 * Hashes the UTF-8 bytes of a string with MD5 and writes the 16-byte digest out as hex.
 */
package com.brameria.ework.utils;

import java.security.MessageDigest;

/**
 * 描述：MD5加密工具类
 */
public class MD5Utils
{
	/**
	 * 返回32位小写十六进制的MD5值
	 */
	public static String getMD5(String str)
	{
		try
		{
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes)
			{
				// Masking with 0xff stops negative bytes from sign-extending, so each byte becomes
				// exactly two digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}
}
