/*
 * Logs a user in through the Shop helper, opens the 设置 tab and checks that its exit button logs
 * out in place. The button's label turns to 登录, the application's user is no longer logged in, and
 * tapping 我的 afterwards toasts and starts LoginActivity.
 */
package com.obbero.bohaiexchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;

import com.obbero.bohaiexchange.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J30: 设置 -> 退出当前账号 forgets the user; 我的 then asks for login again. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

	@Before
	public void start() {
		Shop.start();
	}

	@After
	public void stop() {
		Shop.stop();
	}

	@Test
	public void logoutForgetsTheUser() {
		Shop.loginAs("13800000011", "secret11");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tv_setting).performClick();
		// The settings fragment's views exist only once the tab switch has been handled, so the
		// test waits until bt_exit can be found.
		Shop.await(() -> main.findViewById(R.id.bt_exit) != null);
		Button exit = (Button) main.findViewById(R.id.bt_exit);
		assertEquals("退出当前账号", exit.getText().toString());

		exit.performClick();
		// The same button stays on screen and only its label changes; no other screen is opened.
		assertEquals("登录", exit.getText().toString());
		assertFalse(main.application.getUserinfobean().isLogin());

		main.findViewById(R.id.tv_mine).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
