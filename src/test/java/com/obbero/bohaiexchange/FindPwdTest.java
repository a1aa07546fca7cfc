/*
 * Resets a password through the login screen's forgotten-password link and then logs in with the
 * new one. The login screen passes the typed phone number on to the reset screen. The test asks
 * for a code and reads the code the screen keeps from the reply by reflection. It shows that a
 * wrong code is refused, then submits the right one. The reset screen then starts the login screen
 * again, and logging in with the new password must close it and open the main screen.
 */
package com.obbero.bohaiexchange;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.obbero.bohaiexchange.login.FindPwdActivity;
import com.obbero.bohaiexchange.login.LoginActivity;
import com.obbero.stub.ShopServer;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J23: reset a forgotten password from the login screen, then log in with the new one. */
@RunWith(RobolectricTestRunner.class)
public class FindPwdTest {
	private ShopServer shop;

	@Before
	public void start() {
		shop = Shop.start();
	}

	@After
	public void stop() {
		Shop.stop();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Taps the view and returns the intent the tap started, or null if it started none.
	 */
	private static Intent tap(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	/** The SMS the user would get: the stand-in hands the code back in the reply, which the screen keeps. */
	private static String sms(FindPwdActivity find) {
		try {
			// getCode is a private field, read by reflection as the screen holds it after the
			// reply; if the field is renamed, the test fails with an AssertionError.
			Field f = FindPwdActivity.class.getDeclaredField("getCode");
			f.setAccessible(true);
			return (String) f.get(find);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void resetThePasswordThenLogInWithIt() {
		shop.createUser("13800000003", "oldpass1", "李四");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_account, "13800000003");
		FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class, tap(login, R.id.ll_title_right)).setup().get();
		assertEquals("13800000003", ((EditText) find.findViewById(R.id.et_phone)).getText().toString());

		tap(find, R.id.tv_getcode);
		// The request's progress dialog closes when the reply is in, so the code is read only
		// after that.
		Shop.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		String code = sms(find);
		// Picks a code certain to differ from the real one: 111111 when the real code is 000000,
		// otherwise 000000.
		type(find, R.id.et_code, code.equals("000000") ? "111111" : "000000");
		type(find, R.id.et_pwd, "newpass1");
		find.findViewById(R.id.tv_finish).performClick();
		// Asserted without a wait, so the refusal toast must appear during the click itself.
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		type(find, R.id.et_code, code);
		find.findViewById(R.id.tv_finish).performClick();
		Shop.await(() -> "新密码设置成功，请重新登录".equals(ShadowToast.getTextOfLatestToast()));

		// The reset screen starts the login screen when it is done; building the login screen from
		// that intent checks the hand-off.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class, shadowOf(find).getNextStartedActivity()).setup().get();
		type(again, R.id.et_account, "13800000003");
		type(again, R.id.et_pwd, "newpass1");
		again.findViewById(R.id.tv_sure).performClick();
		Shop.await(again::isFinishing);
		assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}
}
