package com.garsalia.yyc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.ComponentName;
import android.content.Intent;

import com.garsalia.yyc.db.DBManager;
import com.galnovex.elx.service.LoadContactsService;

import backend.State;

/** Issue 4: a logged-in user on the main screen, the phone's contacts, and a second session on the replacement. */
public abstract class MainTestSupport extends JobTestSupport {

	static final String ME = "13800000001", PWD = "secret1";

	DeviceContacts phoneBook;

	@Before
	public void phoneBook() {
		phoneBook = Robolectric.setupContentProvider(DeviceContacts.class, "com.android.contacts");
	}

	/** a new company with ME as its admin; returns its eprId */
	int company() {
		registerCompany(ME, PWD, "张三", "测试公司");
		return State.get().company("测试公司").id;
	}

	/** logs in as phone from another device (or an earlier run of the app) and returns that session's id */
	static String session(String phone, String pwd) {
		try {
			String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(pwd.getBytes("UTF-8"))));
			return post("login", "userId", phone, "password", md5).getString("sessionId");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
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
			HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/api/client?cmd=" + cmd).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
			c.getOutputStream().write(body.toByteArray());
			c.getOutputStream().close();
			InputStream in = c.getInputStream();
			ByteArrayOutputStream all = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				all.write(buf, 0, n);
			}
			return JSON.parseObject(all.toString("UTF-8"));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** a colleague added to the company's address book by its admin (mobileAddContact) */
	static void colleague(String adminSession, int eprId, String name, String phone) {
		assertEquals(1, post("mobileAddContact", "sessionId", adminSession, "eprId", String.valueOf(eprId), "name", name, "phone", phone)
				.getIntValue("result"));
	}

	/**
	 * logs ME in on the login screen and opens the main screen; the system's part of bindService is played here:
	 * the service is created, its binder handed to MainActivity, and its onBind called once the screen is up
	 */
	MainActivity openMain() {
		Intent main = logIn(ME, PWD);
		DBManager.getInstance().init(RuntimeEnvironment.getApplication()); // this test's own database, as a new process has
		LoadContactsService service = Robolectric.buildService(LoadContactsService.class).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), LoadContactsService.class), service.new MyBinder());
		MainActivity m = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		service.onBind(new Intent(m, LoadContactsService.class));
		return m;
	}
}
