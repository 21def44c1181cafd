/*
 * Converts Chinese characters to pinyin with pinyin4j, one character at a time.
 */
package com.brameria.ework.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * 描述：汉字转拼音工具类
 */
public class PinYinUtils
{
	/**
	 * 汉字转为小写无声调的拼音，多音字取第一个读音，非汉字原样保留。如"北京"为"beijing"
	 */
	public static String getFirstPinYin(String chinese)
	{
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as v, e.g. 女 becomes nv.
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder sb = new StringBuilder();
		for (char c : chinese.toCharArray())
		{
			String[] pinyins = null;
			try
			{
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// Characters with no reading, such as letters, digits or punctuation, get null from
			// pinyin4j and are copied through unchanged; a logged exception is handled the same
			// way.
			if (pinyins != null && pinyins.length > 0)
			{
				sb.append(pinyins[0]);
			}
			else
			{
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
