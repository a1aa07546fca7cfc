/*
 * Checks the help screen reached from settings. With no activity able to view web links, a tap
 * shows an install-a-browser toast and starts nothing. A browser activity with a VIEW filter is
 * then registered in the package manager. After that every entry must start a VIEW intent. The
 * pages are collected in a set that must be as large as the entry list, so no two entries share a
 * page.
 */
package com.obbero.bohaiexchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.obbero.bohaiexchange.setting.HelpActivity;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J33: 使用帮助 opens each entry's page in the browser. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {
	/**
	 * The sixteen entry views; the set-size check below relies on each one opening a different
	 * page.
	 */
	private static final int[] ENTRIES = { R.id.tv_regist, R.id.tv_friends, R.id.tv_step, R.id.tv_status,
			R.id.tv_best, R.id.tv_best_step, R.id.tv_open_best, R.id.tv_tie, R.id.tv_return, R.id.tv_yan,
			R.id.tv_shouhou, R.id.tv_do, R.id.tv_zhigou, R.id.tv_ruzhu, R.id.tv_us, R.id.tv_callus };

	@Before
	public void start() {
		Shop.start();
	}

	@After
	public void stop() {
		Shop.stop();
	}

	@Test
	public void eachEntryOpensItsPageInTheBrowser() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.findViewById(R.id.tv_setting).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		a.findViewById(R.id.rl_sybz).performClick();
		HelpActivity h = Robolectric.buildActivity(HelpActivity.class, shadowOf(a).getNextStartedActivity())
				.setup().get();

		h.findViewById(R.id.tv_regist).performClick();
		assertEquals("请先安装浏览器", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(h).getNextStartedActivity());

		// A made-up browser component; only the filter attached to it below matters for resolving
		// the intents.
		ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
		shadowOf(h.getPackageManager()).addActivityIfNotPresent(browser);
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("http");
		// Registers the browser for VIEW with the default category and http data, so the help
		// screen now finds a handler.
		shadowOf(h.getPackageManager()).addIntentFilterForActivity(browser, web);
		Set<String> pages = new HashSet<>();
		for (int id : ENTRIES) {
			h.findViewById(id).performClick();
			Intent page = shadowOf(h).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, page.getAction());
			pages.add(page.getDataString());
		}
		// Equal sizes mean every entry opened a different page.
		assertEquals(ENTRIES.length, pages.size());
		assertEquals(true, pages.contains("https://accounts.trade-portal.example/SelfOpenAccount/"));
	}
}
