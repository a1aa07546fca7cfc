/*
 * Walks registration from LoginActivity through RegistActivity and RegistTwoActivity, then logs in
 * with the new account. The SMS code is read from RegistActivity's private field code, where the
 * screen keeps the code from the stub's reply. The checks cover a short phone number, a wrong
 * code, a phone changed after the code was sent, and a too-short password. Then come the success
 * toast, both registration screens finishing, and login reaching MainActivity.
 */
package com.obbero.bohaiexchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.obbero.bohaiexchange.login.LoginActivity;
import com.obbero.bohaiexchange.login.RegistActivity;
import com.obbero.bohaiexchange.login.RegistTwoActivity;
import com.obbero.bohaiexchange.login.RuleActivity;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J22: register with the SMS code (RegistActivity, RegistTwoActivity), then log in. */
@RunWith(RobolectricTestRunner.class)
public class RegistTest {

	@Before
	public void start() {
		Shop.start();
	}

	@After
	public void stop() {
		Shop.stop();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Returns the intent the click started, or null if it started none; the changed-phone case
	 * relies on that null.
	 */
	private static Intent tap(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	/** The SMS the user would get: the stand-in hands the code back in the reply, which the screen keeps. */
	private static String sms(RegistActivity reg) {
		try {
			// The private field is read by reflection. A missing field is rethrown as an
			// AssertionError, so it fails the test rather than erroring.
			Field f = RegistActivity.class.getDeclaredField("code");
			f.setAccessible(true);
			return (String) f.get(reg);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void registerWithTheSmsCodeThenLogIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		RegistActivity reg = Robolectric.buildActivity(RegistActivity.class, tap(login, R.id.tv_reg)).setup().get();
		assertEquals(RuleActivity.class.getName(), tap(reg, R.id.tv_rules).getComponent().getClassName());

		// Ten digits, one short of a mobile number, so the code request is refused with a toast.
		type(reg, R.id.et_phone, "1390000000");
		tap(reg, R.id.tv_getcode);
		assertEquals("请输入正确的电话号码", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.et_phone, "13900000002");
		tap(reg, R.id.tv_getcode);
		// The field stays null until the code reply has been handled on the main looper.
		Shop.await(() -> sms(reg) != null);
		String code = sms(reg);

		// This picks a code sure to differ from the real one: "111111" if the real code is
		// "000000", otherwise "000000".
		type(reg, R.id.et_code, code.equals("000000") ? "111111" : "000000");
		type(reg, R.id.et_pwd, "pass123");
		tap(reg, R.id.tv_next);
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.et_code, code);
		type(reg, R.id.et_phone, "13900000003"); // not the phone the code went to
		// With the right code but a different phone, the next step starts nothing.
		assertNull(tap(reg, R.id.tv_next));
		type(reg, R.id.et_phone, "13900000002");
		// Five characters, below the six-character minimum the toast names.
		type(reg, R.id.et_pwd, "12345");
		tap(reg, R.id.tv_next);
		assertEquals("密码不能小于6位或大于16位", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.et_pwd, "pass123");
		RegistTwoActivity two = Robolectric.buildActivity(RegistTwoActivity.class, tap(reg, R.id.tv_next)).setup().get();

		two.findViewById(R.id.tv_finish_reg).performClick();
		Shop.await(two::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertTrue(reg.isFinishing());
		// Registration ends by starting LoginActivity; the test builds that screen from the intent
		// RegistTwoActivity started.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class, shadowOf(two).getNextStartedActivity()).setup().get();
		type(again, R.id.et_account, "13900000002");
		type(again, R.id.et_pwd, "pass123");
		again.findViewById(R.id.tv_sure).performClick();
		Shop.await(again::isFinishing);
		assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}
}
