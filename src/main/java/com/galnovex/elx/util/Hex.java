/*
 * Converts the char array to a String and delegates the actual hex decoding to
 * HexUtil.hexStr2Bytes.
 */
package com.galnovex.elx.util;

import com.garsalia.frame.common.HexUtil;

/**
 * 十六进制编解码
 */
public class Hex {

	/**
	 * 十六进制字符转字节数组，字符数必须为偶数
	 * @throws IllegalArgumentException 长度为奇数或含非十六进制字符
	 */
	public static byte[] decodeHex(char[] data) {
		return HexUtil.hexStr2Bytes(new String(data));
	}
}
