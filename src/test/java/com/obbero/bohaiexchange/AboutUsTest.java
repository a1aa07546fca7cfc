/*
 * Robolectric test that opens About Us from the settings tab, checks the page loaded into its
 * WebView, then checks the rate and contact buttons. Shop.start and Shop.stop bracket each test
 * around the shop server. The package manager is given a browser-like activity before the rate
 * tap, and each started intent is read back from the activity's shadow.
 */
package com.obbero.bohaiexchange;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.webkit.WebView;

import com.obbero.bohaiexchange.setting.AboutUsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J34: 关于我们 shows its page, 评分 opens the portal, 联系客服 calls the service line. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsTest {

	@Before
	public void start() {
		Shop.start();
	}

	@After
	public void stop() {
		Shop.stop();
	}

	@Test
	public void pageRatingAndServiceCall() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.findViewById(R.id.tv_setting).performClick();
		// Runs the main-looper work posted by the tab click, so the settings views exist before
		// rl_gywm is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		a.findViewById(R.id.rl_gywm).performClick();
		// Robolectric only records the started intent, so the test builds AboutUsActivity from
		// that intent itself.
		AboutUsActivity u = Robolectric.buildActivity(AboutUsActivity.class, shadowOf(a).getNextStartedActivity())
				.setup().get();
		assertEquals("http://203.0.113.10/app_page/phone-aboutus.htm",
				shadowOf((WebView) u.findViewById(R.id.webView1)).getLastLoadedUrl());

		ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
		// Registers an activity that answers http VIEW intents in the default category, the same
		// query StringUtil.hasBrowser makes, so the rate tap finds a browser.
		shadowOf(u.getPackageManager()).addActivityIfNotPresent(browser);
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("http");
		shadowOf(u.getPackageManager()).addIntentFilterForActivity(browser, web);
		u.findViewById(R.id.bt_pingfen).performClick();
		Intent rate = shadowOf(u).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("http://www.shop-portal.example/", rate.getDataString());

		u.findViewById(R.id.bt_contactskefu).performClick();
		Intent call = shadowOf(u).getNextStartedActivity();
		// The contact button places a direct call intent with a tel: URI rather than opening the
		// dialer.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
	}
}
