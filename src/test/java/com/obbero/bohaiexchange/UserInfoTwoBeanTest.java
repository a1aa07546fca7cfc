/*
 * Checks that a login written into one UserInfoTwoBean is read back by a second bean built on the
 * same application after getAccess. It also checks that setLogon(false) followed by clearUserInfo
 * leaves a later bean logged out.
 */
package com.obbero.bohaiexchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.obbero.bohaiexchange.bean.UserInfoTwoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The logged-in user is kept across a restart (MyApplication.onCreate: new bean + getAccess) until logout. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTwoBeanTest {

	/**
	 * Each call makes a new bean, so anything it reports has to come from what the application
	 * stored, not from an earlier bean's fields.
	 */
	private UserInfoTwoBean restart() {
		UserInfoTwoBean b = new UserInfoTwoBean(RuntimeEnvironment.getApplication());
		b.getAccess();
		return b;
	}

	@Test
	public void loginIsKeptAcrossARestartUntilLogout() {
		UserInfoTwoBean bean = restart();
		assertFalse(bean.isLogin());
		Bundle login = new Bundle(); // as LoginActivity stores a login
		login.putString("user_id", "10001");
		login.putString("user_name", "张三");
		login.putString("phone", "13800000001");
		login.putString("nickname", "小张");
		login.putString("email", "");
		login.putString("token", "t0k3n");
		bean.setAccess(login);
		bean.setSex("0"); // MineFragment and AccountInfoActivity
		bean.setLogo("http://203.0.113.20/upload/head/10001.png");

		UserInfoTwoBean again = restart();
		assertTrue(again.isLogin());
		assertEquals("10001", again.getUser_id());
		assertEquals("t0k3n", again.getToken());
		assertEquals("13800000001", again.getPhoneNumber());
		assertEquals("张三", again.getUserName());
		assertEquals("小张", again.getNickname());
		assertEquals("0", again.getSex());
		assertEquals("http://203.0.113.20/upload/head/10001.png", again.getLogo());

		again.setLogon(false); // SettingFragment 退出当前账号
		again.clearUserInfo(RuntimeEnvironment.getApplication());
		UserInfoTwoBean out = restart();
		assertFalse(out.isLogin());
		// After logout the fields read back as empty strings, not null.
		assertEquals("", out.getUser_id());
		assertEquals("", out.getToken());
		assertEquals("", out.getPhoneNumber());
	}
}
