/*
 * Drives ModifyPwdActivity, opened from 我的, through its input checks and the server's answers,
 * then logs in again with the new password. change() types the old, new and repeated passwords and
 * taps confirm; toast() reads the latest toast. The first three cases fail locally and are
 * asserted at once. The wrong old password and the successful change need a server reply, so they
 * are awaited.
 */
package com.obbero.bohaiexchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.obbero.bohaiexchange.login.LoginActivity;
import com.obbero.bohaiexchange.mine.ModifyPwdActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J27: change the password from 我的, then log in with the new one. */
@RunWith(RobolectricTestRunner.class)
public class ModifyPwdTest {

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

	private static void change(ModifyPwdActivity m, String old, String pwd, String again) {
		type(m, R.id.editText1, old);
		type(m, R.id.editText2, pwd);
		type(m, R.id.editText3, again);
		m.findViewById(R.id.tv_sure).performClick();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void changeThePasswordThenLogInWithTheNewOne() {
		Shop.loginAs("13800000007", "secret7");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tv_mine).performClick();
		Shop.await(() -> main.findViewById(R.id.rl_modify_pwd) != null);
		main.findViewById(R.id.rl_modify_pwd).performClick();
		ModifyPwdActivity m = Robolectric.buildActivity(ModifyPwdActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

		change(m, "", "newpass7", "newpass7");
		assertEquals("请输入原密码", toast());
		// "new7" has four characters, fewer than the six the toast asks for.
		change(m, "secret7", "new7", "new7");
		assertEquals("请输入新密码且不少于6位", toast());
		change(m, "secret7", "newpass7", "newpass8");
		assertEquals("两次输入的新密码不匹配", toast());
		// "wrong77" passes every local check, so only the server can reject it.
		change(m, "wrong77", "newpass7", "newpass7");
		Shop.await(() -> "原密码错误".equals(toast()));
		change(m, "secret7", "newpass7", "newpass7");
		Shop.await(() -> "新密码设置成功，请重新登录".equals(toast()));
		// A successful change leaves the application's user logged out.
		assertFalse(m.application.getUserinfobean().isLogin());

		// The login screen opened after success already has the phone number in its account field,
		// so only the password is typed.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(m).getNextStartedActivity()).setup().get();
		assertEquals("13800000007", ((EditText) login.findViewById(R.id.et_account)).getText().toString());
		type(login, R.id.et_pwd, "newpass7");
		login.findViewById(R.id.tv_sure).performClick();
		// LoginActivity finishing and then starting MainActivity shows the new password was
		// accepted.
		Shop.await(login::isFinishing);
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}
}
