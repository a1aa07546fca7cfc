/*
 * Drives the login screen reached from the 我的 tab against the shop server, in two cases. A good
 * login stores the user on the application and returns to MainActivity. Bad input is refused.
 * Before each test, start() starts a fresh server, opens MainActivity, taps 我的 and builds
 * LoginActivity from the intent that tap fired; stop() shuts the server down afterwards. tryLogin
 * fills both fields and taps the confirm button, so every attempt runs the screen's full check
 * path.
 */
package com.obbero.bohaiexchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.obbero.bohaiexchange.bean.UserInfoTwoBean;
import com.obbero.bohaiexchange.login.LoginActivity;
import com.obbero.stub.ShopServer;

import java.net.URL;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J21: log in from the 我的 tab. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private ShopServer shop;
	private LoginActivity login;

	@Before
	public void start() {
		shop = Shop.start();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tv_mine).performClick();
		// The login screen is built from the exact intent MainActivity started, so any extras it
		// carries reach LoginActivity as they would in the app.
		login = Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	@After
	public void stop() {
		Shop.stop();
	}

	private void tryLogin(String account, String password) {
		((EditText) login.findViewById(R.id.et_account)).setText(account);
		((EditText) login.findViewById(R.id.et_pwd)).setText(password);
		login.findViewById(R.id.tv_sure).performClick();
	}

	@Test
	public void loginKeepsTheUserAndOpensMain() throws Exception {
		// createUser returns an array whose first element is used below as the user id and whose
		// second is used as the token.
		String[] u = shop.createUser("13800000001", "secret1", "张三");
		// the nickname as AccountInfoActivity saves it
		new URL("http://203.0.113.10/api/userapi.do?method=updateCustomerById&charset=gbk&userId=" + u[0]
				+ "&token=" + u[1] + "&nickName=zhang").openStream().close();
		tryLogin("13800000001", "secret1");
		Shop.await(login::isFinishing);
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		UserInfoTwoBean user = ((MyApplication) login.getApplication()).getUserinfobean();
		assertTrue(user.isLogin());
		assertEquals(u[0], user.getUser_id());
		assertEquals("13800000001", user.getPhoneNumber());
		assertEquals("张三", user.getUserName());
		assertEquals("zhang", user.getNickname());
		// Only the token's length is checked, 32 characters, because its value is issued by the
		// server.
		assertEquals(32, user.getToken().length());
	}

	@Test
	public void wrongOrBadPasswordsAreRefused() {
		shop.createUser("13800000001", "secret1", "张三");
		// Each case holds an account, a password and the expected toast; "12345" has five
		// characters, below the six-character minimum the toast names.
		String[][] cases = { { "", "secret1", "请输入登录账号" }, { "13800000001", "", "请输入登录密码" },
				{ "13800000001", "12345", "密码不能小于6位或大于16位" } };
		for (String[] c : cases) {
			tryLogin(c[0], c[1]);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// No request with method getUserById or login may reach the server during the three
		// refused cases, so those checks must happen before any network call; the method name
		// serves as the assertion message.
		for (Map<String, String> r : shop.requests()) {
			assertFalse(r.get("method"), r.get("method").matches("getUserById|login"));
		}
		tryLogin("13800000001", "secret2");
		// A wrong password of valid length does reach the server, so the test waits for the
		// reply's toast instead of reading it at once.
		Shop.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertFalse(((MyApplication) login.getApplication()).getUserinfobean().isLogin());
	}
}
