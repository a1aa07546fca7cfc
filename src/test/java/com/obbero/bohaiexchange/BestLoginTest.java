/*
 * Robolectric tests of logging in through BEST: LoginActivity opens BestLoginActivity, whose
 * WebView is sent the authorize-back URL with a code, and the screen started next shows which path
 * the server's answer chose. A new code leads to BestRegistActivity, an unbound user to
 * BindBestTActivity, and a bound one straight to MainActivity. An empty code starts nothing and
 * shows a failure toast.
 */
package com.obbero.bohaiexchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.obbero.bohaiexchange.bean.UserInfoTwoBean;
import com.obbero.bohaiexchange.login.BestLoginActivity;
import com.obbero.bohaiexchange.login.BestRegistActivity;
import com.obbero.bohaiexchange.login.BindBestTActivity;
import com.obbero.bohaiexchange.login.LoginActivity;
import com.obbero.utls.BoceBestUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J24: BEST login; by the state regBester answers it goes on to BestRegist, BindBestT or MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class BestLoginTest {
	/**
	 * Set by each redirect call, so it always holds the latest BEST login screen.
	 */
	private BestLoginActivity best;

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

	/** 登录 -> Best账户登录, and the BEST page redirects the WebView back with the code; returns the next screen. */
	private Intent redirect(String code) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.boce_best).performClick();
		best = Robolectric.buildActivity(BestLoginActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		WebView web = (WebView) best.findViewById(R.id.web_view);
		// The login page must be the BEST request URL followed by a query string.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(BoceBestUtil.REQUESTLOGINURL + "?"));
		// Calls the WebViewClient as if the page had redirected, and the code and state query
		// values are what the screen acts on.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"http://203.0.113.10/best/authorizeBack.do?code=" + code + "&state=boce88800");
		Shop.await(best::isFinishing);
		// Null when the screen finished without starting anything.
		return shadowOf(best).getNextStartedActivity();
	}

	private static String screen(Intent i) {
		return i.getComponent().getClassName();
	}

	@Test
	public void newBestUserCompletesTheAccountBindsAndLaterLogsStraightIn() {
		Intent next = redirect("c0de1");
		assertEquals(BestRegistActivity.class.getName(), screen(next));
		BestRegistActivity reg = Robolectric.buildActivity(BestRegistActivity.class, next).setup().get();
		type(reg, R.id.best_account, "13700000009");
		type(reg, R.id.best_name, "王五");
		type(reg, R.id.best_pwd, "best123");
		reg.findViewById(R.id.best_sure).performClick();
		Shop.await(reg::isFinishing);
		// Completing registration logs the user in on the application's shared user bean, and the
		// nickname is filled in automatically.
		UserInfoTwoBean user = ((MyApplication) RuntimeEnvironment.getApplication()).getUserinfobean();
		assertTrue(user.isLogin());
		assertEquals("13700000009", user.getPhoneNumber());
		assertEquals("王五", user.getUserName());
		assertEquals("BEST用户", user.getNickname());

		next = shadowOf(reg).getNextStartedActivity();
		assertEquals(BindBestTActivity.class.getName(), screen(next));
		BindBestTActivity bind = Robolectric.buildActivity(BindBestTActivity.class, next).setup().get();
		assertEquals("王五", ((TextView) bind.findViewById(R.id.tv_username)).getText().toString());
		type(bind, R.id.et_best_user_id, "B20001");
		type(bind, R.id.et_password, "bestpw");
		type(bind, R.id.et_id_code, "110101199001011234");
		bind.findViewById(R.id.tv_bind).performClick();
		Shop.await(bind::isFinishing);
		assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class.getName(), screen(shadowOf(bind).getNextStartedActivity()));

		// The same code after binding goes straight to MainActivity, so the server now treats this
		// user as bound.
		assertEquals(MainActivity.class.getName(), screen(redirect("c0de1")));
	}

	@Test
	public void unboundUserIsSentToBindingAndAFailedAuthorizationClosesThePage() {
		assertEquals(BestRegistActivity.class.getName(), screen(redirect("c0de2")));
		UserInfoTwoBean user = ((MyApplication) RuntimeEnvironment.getApplication()).getUserinfobean();
		assertTrue(user.isLogin());
		assertEquals("BEST用户", user.getNickname());
		// A second redirect with the same code goes to binding rather than registration, since the
		// first one already logged the user in.
		assertEquals(BindBestTActivity.class.getName(), screen(redirect("c0de2")));
		// An empty code starts no screen and shows the failure toast.
		assertNull(redirect(""));
		assertEquals("授权失败，请重新登录", ShadowToast.getTextOfLatestToast());
	}
}
