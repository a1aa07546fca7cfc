/*
 * Robolectric tests of the account info screen reached from the 我的 tab: one saves nickname and sex
 * and reads them back on a fresh MainActivity, and the other runs the camera, crop and upload
 * steps for the head image. Each test logs in first, and openAccountInfo waits for the account
 * summary before tapping into the screen. Results from the camera and crop activities are fed back
 * by hand in the order the screen starts them.
 */
package com.obbero.bohaiexchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obbero.bohaiexchange.mine.AccountInfoActivity;
import com.obbero.utls.Utils;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** J26: profile (nickname, sex) and head image, from the 我的 tab. */
@RunWith(RobolectricTestRunner.class)
public class AccountInfoTest {
	/**
	 * Replaced in nicknameAndSexAreSaved, so openAccountInfo always uses the latest MainActivity.
	 */
	private ActivityController<MainActivity> main;

	@Before
	public void start() {
		Shop.start();
		Shop.loginAs("13800000006", "secret6");
		main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.tv_mine).performClick();
	}

	@After
	public void stop() {
		Shop.stop();
	}

	/** Waits for the account summary, then taps the account row. */
	private AccountInfoActivity openAccountInfo() {
		Shop.await(() -> main.get().findViewById(R.id.tv_username) != null);
		final TextView name = (TextView) main.get().findViewById(R.id.tv_username);
		// The row is only tapped once the user name has text, so the account data has arrived
		// before the screen opens.
		Shop.await(() -> name.getText().length() > 0);
		main.get().findViewById(R.id.rl_userinfo).performClick();
		return Robolectric.buildActivity(AccountInfoActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
	}

	@Test
	public void nicknameAndSexAreSaved() {
		AccountInfoActivity info = openAccountInfo();
		assertTrue(((RadioButton) info.findViewById(R.id.rb_male)).isChecked());
		((EditText) info.findViewById(R.id.et_nickname)).setText("小明");
		info.findViewById(R.id.rb_female).performClick();
		info.findViewById(R.id.ll_title_right).performClick();
		// Saving finishes the screen, so the test waits for that before checking the toast.
		Shop.await(info::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

		// A new MainActivity fetches the account again, so the later checks read what the server
		// stored, not what is still on the old screen.
		main = Robolectric.buildActivity(MainActivity.class).setup(); // 我的 again, loaded afresh
		main.get().findViewById(R.id.tv_mine).performClick();
		info = openAccountInfo();
		assertEquals("小明", ((EditText) info.findViewById(R.id.et_nickname)).getText().toString());
		assertTrue(((RadioButton) info.findViewById(R.id.rb_female)).isChecked());
	}

	@Test
	public void aNewHeadImageIsUploadedAndShown() throws Exception {
		AccountInfoActivity info = openAccountInfo();
		info.onContextItemSelected(new RoboMenuItem(0)); // 拍照
		ShadowActivity.IntentForResult camera = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// Utils.photo set Utils.path when the camera intent was built, so the fake camera writes a
		// 400x300 JPEG there before reporting success.
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", new File(Utils.path));
		shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, null);

		ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(AccountInfoActivity.PHOTORESOULT, crop.requestCode);
		// The crop result carries a 150x150 bitmap under "data", as startPhotoZoom asks for with
		// return-data.
		Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888));
		shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, cropped);
		Shop.await(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));

		String logo = info.application.getUserinfobean().getLogo();
		assertTrue(logo, logo.startsWith("http://203.0.113.10/upload/head/"));
		final ImageView shown = (ImageView) info.findViewById(R.id.iv_user_logo);
		// A 150-pixel-wide BitmapDrawable shows the cropped head image, not some earlier one, is
		// displayed.
		Shop.await(() -> shown.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 150);
	}
}
