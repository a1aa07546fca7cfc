/*
 * Exercises MainActivity's bottom tabs, where each tap swaps the fragment in center_frame and
 * recolours the tab labels. The chosen tab turns columnred and the others darkgrey. A logged-out
 * tap on 我的 leaves the settings fragment in place, starts LoginActivity and shows a toast. A
 * second test destroys the activity while a request is in flight and waits for the request queue
 * to report that the request finished.
 */
package com.obbero.bohaiexchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.obbero.bohaiexchange.category.CategoryFragment;
import com.obbero.bohaiexchange.login.LoginActivity;
import com.obbero.bohaiexchange.main.MainTwoFragment;
import com.obbero.bohaiexchange.setting.SettingFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J0: the tab shell. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Kept so the second test can destroy the activity while its request is pending.
	 */
	private ActivityController<MainActivity> c;
	private MainActivity a;

	@Before
	public void start() {
		Shop.start();
		c = Robolectric.buildActivity(MainActivity.class).setup();
		a = c.get();
	}

	@After
	public void stop() {
		Shop.stop();
	}

	private Fragment tap(int id) {
		a.findViewById(id).performClick();
		// Idling the main looper runs pending fragment transactions, so findFragmentById sees the
		// newly shown fragment.
		shadowOf(Looper.getMainLooper()).idle();
		return a.getSupportFragmentManager().findFragmentById(R.id.center_frame);
	}

	private int color(int id) {
		return ((TextView) a.findViewById(id)).getCurrentTextColor();
	}

	@Test
	public void tabsShowTheirFragmentsAndMineAsksForLogin() {
		int red = a.getResources().getColor(R.color.columnred);
		int grey = a.getResources().getColor(R.color.darkgrey);
		// Before any tap, the looper is idled so the initial MainTwoFragment is committed.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.center_frame) instanceof MainTwoFragment);
		assertEquals(red, color(R.id.tv_main));

		assertTrue(tap(R.id.tv_category) instanceof CategoryFragment);
		assertEquals(red, color(R.id.tv_category));
		assertEquals(grey, color(R.id.tv_main));

		assertTrue(tap(R.id.tv_setting) instanceof SettingFragment);
		assertEquals(red, color(R.id.tv_setting));
		assertEquals(grey, color(R.id.tv_category));

		// Without a login, 我的 does not replace the fragment: the SettingFragment from the previous
		// tap stays, and the 我的 label stays grey.
		assertTrue(tap(R.id.tv_mine) instanceof SettingFragment);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(grey, color(R.id.tv_mine));

		assertTrue(tap(R.id.tv_main) instanceof MainTwoFragment);
		assertEquals(red, color(R.id.tv_main));

		// A single back press only warns with a toast; the activity is not expected to finish.
		a.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aReplyArrivingAfterTheShellClosesIsDropped() {
		tap(R.id.tv_setting);
		boolean[] arrived = {false};
		// The one-element array lets the lambda set a flag, which it could not do by assigning a
		// plain local.
		MyApplication.getRequestQueue(a).addRequestFinishedListener(r -> arrived[0] = true);
		a.findViewById(R.id.rl_jcgx).performClick(); // 检查更新, and the shell closes before its reply
		c.destroy();
		// The test passes once the update-check request finishes after destroy, with no crash from
		// a reply reaching a closed activity.
		Shop.await(() -> arrived[0]);
	}
}
