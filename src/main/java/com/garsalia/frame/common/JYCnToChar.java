package com.garsalia.frame.common;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音 (pinyin4j). Each Chinese character gives one syllable starting with a capital
 * ("张三" -> "ZhangSan"), which the T9 search splits on capitals to map syllables back to
 * characters.
 */
public class JYCnToChar {
	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * 得到姓名汉字对应的拼音: one capitalised syllable per Chinese character; a letter is
	 * upper-cased, other characters are kept as they are.
	 */
	public static String getChineseSpell(String name) {
		if (name == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			String py = toPinyin(c);
			if (py != null && py.length() > 0) {
				sb.append(Character.toUpperCase(py.charAt(0))).append(py.substring(1));
			} else if (isLetter(c)) {
				sb.append(Character.toUpperCase(c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 得到姓名汉字对应的拼音首字母: the upper-case initial of the first character, "#" when it
	 * is no letter or Chinese character.
	 */
	public static String getChineseFirstSpell(String name) {
		if (name == null || name.trim().length() == 0) {
			return "#";
		}
		char c = name.trim().charAt(0);
		String py = toPinyin(c);
		if (py != null && py.length() > 0) {
			return String.valueOf(Character.toUpperCase(py.charAt(0)));
		}
		if (isLetter(c)) {
			return String.valueOf(Character.toUpperCase(c));
		}
		return "#";
	}

	private static boolean isLetter(char c) {
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
	}

	/** First reading of a Chinese character, null for any other character. */
	private static String toPinyin(char c) {
		try {
			String[] all = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
			if (all != null && all.length > 0) {
				return all[0];
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		return null;
	}
}
