/*
 * Converts text to pinyin one char at a time with pinyin4j. It uses a single static output format:
 * lowercase, no tone marks, v for ü. Only chars in U+4E00–U+9FA5 are looked up; all other chars,
 * and any char the library cannot convert, are copied unchanged.
 */
package com.galnovex.elx.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * 汉字转拼音（pinyin4j）
 */
public class Pinyin {

	/**
	 * Shared by every call; it is configured once in the static block below and not modified
	 * afterwards.
	 */
	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();
	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * 获取全拼（小写，无声调）；非汉字原样保留，多音字取第一个读音。不返回null
	 */
	public static String getPinYin(String text) {
		if (text == null)
			return "";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			String[] pys = null;
			// The regex runs on a one-char string. Surrogate pairs are therefore handled as two
			// separate chars, both of which fail the check and are copied.
			if (Character.toString(c).matches("[\\u4E00-\\u9FA5]")) {
				try {
					pys = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
				} catch (Exception e) {
					// The exception is logged, and the char falls through to be appended as
					// itself.
					LogUtil.w("拼音转换异常：" + e.getMessage());
				}
			}
			if (pys != null && pys.length != 0)
				sb.append(pys[0]);
			else
				sb.append(c);
		}
		return sb.toString();
	}
}
