/*
 * Sends a form-encoded POST to a URL through HttpURLConnection and returns the reply text in a map
 * under "respResult". getData builds the body with encodeParams, writes it with a fixed length,
 * rejects non-2xx statuses and reads the reply with readAll. The connection is disconnected in a
 * finally block once it is open. Everything is static and keeps no state, and the private
 * constructor blocks instantiation.
 */
package com.galnovex.dudu.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 通信平台Http请求工具
 */
public class HttpUtils {
	/**
	 * One charset both percent-encodes the parameters and decodes the reply bytes, so request and
	 * response agree on UTF-8.
	 */
	private static final String CHARSET = "UTF-8";
	/**
	 * Timeouts are in milliseconds: 15 s to connect and 30 s per read; a stalled read throws
	 * SocketTimeoutException, which is an IOException.
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	private HttpUtils() {
	}

	/**
	 * 以表单方式POST参数到平台接口
	 * @param url 接口地址
	 * @param params 请求参数
	 * @return HashMap, "respResult" 为平台返回的内容
	 * @throws IOException 网络错误或平台返回非2xx状态
	 */
	public static Map<String, String> getData(String url, Map<String, String> params) throws IOException {
		// The body is encoded before the connection opens so its exact byte length is known for
		// fixed-length streaming.
		byte[] body = encodeParams(params).getBytes(CHARSET);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=" + CHARSET);
			// This sends a Content-Length header and streams without buffering the body; it must
			// be set before getOutputStream is called.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
				out.flush();
			} finally {
				out.close();
			}
			int code = conn.getResponseCode();
			// Any status outside 200..299, such as 302 or 500, becomes an IOException carrying the
			// code and URL, so an error page is never returned as a result.
			if (code < 200 || code >= 300) {
				throw new IOException("HTTP " + code + " " + url);
			}
			InputStream in = conn.getInputStream();
			String result;
			try {
				result = readAll(in);
			} finally {
				in.close();
			}
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("respResult", result);
			return data;
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Builds "k1=v1&k2=v2" in the map's iteration order. A null map gives "", and a null value
	 * gives "key=" with nothing after it. For example, {"a":"x y"} becomes "a=x+y".
	 */
	private static String encodeParams(Map<String, String> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(entry.getKey(), CHARSET)).append('=');
				if (entry.getValue() != null) {
					sb.append(URLEncoder.encode(entry.getValue(), CHARSET));
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Reads to end of stream in 4 KB chunks and decodes the collected bytes once, so a multi-byte
	 * UTF-8 character split across two chunks is not broken.
	 */
	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		while ((len = in.read(buf)) != -1) {
			bos.write(buf, 0, len);
		}
		return new String(bos.toByteArray(), CHARSET);
	}
}
