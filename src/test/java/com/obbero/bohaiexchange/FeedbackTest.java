/*
 * Covers two settings entries reached from the main screen's settings tab: the feedback screen and
 * the clear-cache row. start opens the main screen, taps the settings tab and runs pending
 * main-thread work, so the settings views exist before each test taps them. The feedback test
 * checks the empty-text prompt, then the sent message and the emptied field. The cache test places
 * a file in the request cache directory. Clearing must show a dialog, close it within three
 * seconds of looper time and delete the file.
 */
package com.obbero.bohaiexchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.obbero.bohaiexchange.setting.FeedbacklActivity;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J35: 意见反馈 refuses empty text and takes text; 清除缓存 spins, then reports success. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
	private MainActivity a;

	@Before
	public void start() {
		Shop.start();
		a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.findViewById(R.id.tv_setting).performClick();
		// Lets the settings view finish its pending setup before a test looks up its rows.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void stop() {
		Shop.stop();
	}

	@Test
	public void feedbackNeedsText() {
		a.findViewById(R.id.rl_yjfk).performClick();
		FeedbacklActivity f = Robolectric.buildActivity(FeedbacklActivity.class, shadowOf(a).getNextStartedActivity())
				.setup().get();
		EditText text = (EditText) f.findViewById(R.id.et_sign);
		// Sending with an empty field must only show the prompt.
		f.findViewById(R.id.ll_title_right).performClick();
		assertEquals("请您填写反馈内容", ShadowToast.getTextOfLatestToast());

		text.setText("希望增加夜间配送");
		f.findViewById(R.id.ll_title_right).performClick();
		assertEquals("您的意见已提交", ShadowToast.getTextOfLatestToast());
		// The field is emptied after a successful send.
		assertEquals("", text.getText().toString());
	}

	@Test
	public void clearCacheSpinsThenSucceeds() throws Exception {
		File cached = new File(a.getCacheDir(), "volley/cached");
		Shop.await(() -> cached.getParentFile().isDirectory()); // the request queue's disk cache is set up
		assertTrue(cached.createNewFile());
		a.findViewById(R.id.rl_qchc).performClick();
		// The dialog must be showing straight after the tap, before any looper time passes.
		Dialog spinner = ShadowDialog.getLatestDialog();
		assertTrue(spinner.isShowing());
		// Runs main-thread tasks due within three seconds; closing the dialog and posting the
		// success toast must both happen in that window.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(spinner.isShowing());
		assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
		assertFalse(cached.exists());
	}
}
