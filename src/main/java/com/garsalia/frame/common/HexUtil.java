package com.garsalia.frame.common;

/**
 * Hex text to bytes.
 */
public class HexUtil {

	/**
	 * "0aFF" -> {0x0a, (byte) 0xff}. Upper and lower case digits are accepted.
	 *
	 * @throws IllegalArgumentException
	 *             on an odd length or a non-hex character
	 */
	public static byte[] hexStr2Bytes(String src) {
		int len = src.length();
		if (len % 2 != 0) {
			throw new IllegalArgumentException("odd hex length: " + len);
		}
		byte[] out = new byte[len / 2];
		for (int i = 0; i < out.length; i++) {
			int high = Character.digit(src.charAt(2 * i), 16);
			int low = Character.digit(src.charAt(2 * i + 1), 16);
			if (high < 0 || low < 0) {
				throw new IllegalArgumentException("illegal hex char at " + (2 * i));
			}
			out[i] = (byte) ((high << 4) | low);
		}
		return out;
	}
}
