package com.garsalia.yyc;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.garsalia.yyc.util.SPUtils;

/** Issue: start the program and the account jobs. */
public class AccountJobsTest extends JobTestSupport {

	@Test
	public void logInWithPhoneAndPassword() {
		registerCompany("13800000001", "secret1", "张三", "测试公司");
		logIn("13800000001", "secret1");
		assertTrue(SPUtils.isLogin());
	}
}
