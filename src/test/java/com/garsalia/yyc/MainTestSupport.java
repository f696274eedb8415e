package com.garsalia.yyc;

import java.io.ByteArrayOutputStream;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;

import backend.State;

/** A logged-in user on the main screen, the phone's contacts, and a second session on the replacement. */
public abstract class MainTestSupport extends JobTestSupport {

	static final String ME = "13800000001", PWD = "secret1";

	PhoneContactsProvider phoneBook;

	@Before
	public void phoneBook() {
		phoneBook = phoneContacts();
	}

	/** a new company with ME as its admin; returns its eprId */
	int company() {
		registerCompany(ME, PWD, "张三", "测试公司");
		return State.get().company("测试公司").id;
	}

	/** posts cmd as multipart, with one file part, as another device uploading would; params are name, value pairs */
	static JSONObject upload(String cmd, String part, String fileName, byte[] data, String... params) {
		try {
			String b = "----part" + System.nanoTime();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (int i = 0; i < params.length; i += 2) {
				body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + params[i] + "\"\r\n\r\n" + params[i + 1] + "\r\n")
						.getBytes("UTF-8"));
			}
			body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + part + "\"; filename=\"" + fileName
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			body.write(data);
			body.write(("\r\n--" + b + "--\r\n").getBytes("UTF-8"));
			return request(cmd, "multipart/form-data; boundary=" + b, body.toByteArray());
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** logs ME in on the login screen and opens the main screen */
	MainActivity openMain() {
		return openMain(logIn(ME, PWD));
	}
}
