/*
 * Checks the 我的 tab for a logged-in user, covering the name, level, score and head image shown. It
 * also checks that a password change logs the user out, so the tab offers login again. uploaded()
 * scans the server's recorded requests for the first uploadImage call and returns its pic field,
 * or null if there is none. That lets the first test wait for the upload before opening
 * MainActivity.
 */
package com.obbero.bohaiexchange;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbero.bohaiexchange.mine.ModifyPwdActivity;
import com.obbero.stub.ShopServer;
import com.obbero.utls.UploadFile;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J25: the 我的 tab shows the account summary. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
	private ShopServer shop;

	@Before
	public void start() {
		shop = Shop.start();
	}

	@After
	public void stop() {
		Shop.stop();
	}

	private String uploaded() {
		for (Map<String, String> r : shop.requests()) {
			if ("uploadImage".equals(r.get("method"))) {
				return r.get("pic");
			}
		}
		return null;
	}

	@Test
	public void summaryShowsTheAccount() throws Exception {
		Shop.loginAs("13800000005", "secret5");
		File head = File.createTempFile("head", ".png");
		// A 20 by 20 PNG is written so the later width check can tell the uploaded image apart
		// from the launcher-icon placeholder.
		ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), "png", head);
		new UploadFile().uploadBg(head, UploadFile.TYPE_TWO); // a head image uploaded before (J26)
		Shop.await(() -> uploaded() != null);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tv_mine).performClick();
		// The tab's views appear only after the tap is handled, and the name is filled from a
		// server reply, hence two separate waits.
		Shop.await(() -> main.findViewById(R.id.tv_username) != null);
		final TextView name = (TextView) main.findViewById(R.id.tv_username);
		Shop.await(() -> name.getText().length() > 0);
		// The name shown must match the one login stored on the application.
		assertEquals(main.application.getUserinfobean().getUserName(), name.getText().toString());
		assertEquals("普通会员", ((TextView) main.findViewById(R.id.tv_level)).getText().toString());
		assertEquals("0", ((TextView) main.findViewById(R.id.tv_score)).getText().toString());
		final ImageView logo = (ImageView) main.findViewById(R.id.iv_user_logo);
		Shop.await(() -> logo.getDrawable() instanceof BitmapDrawable
				&& shadowOf(logo.getDrawable()).getCreatedFromResId() != R.drawable.ic_launcher); // past the placeholder
		// A bitmap width of 20 shows that the displayed image is the one uploaded.
		assertEquals(20, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void loggedOutByAPasswordChangeTheTabOffersLogin() {
		Shop.loginAs("13800000015", "secret5");
		ActivityController<MainActivity> ctl = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = ctl.get();
		main.findViewById(R.id.tv_mine).performClick();
		Shop.await(() -> main.findViewById(R.id.rl_modify_pwd) != null);
		// While the user is logged in, the right-hand area of the title is hidden.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.ll_title_right).getVisibility());
		main.findViewById(R.id.rl_modify_pwd).performClick();
		ModifyPwdActivity m = Robolectric.buildActivity(ModifyPwdActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		((EditText) m.findViewById(R.id.editText1)).setText("secret5");
		((EditText) m.findViewById(R.id.editText2)).setText("newpass5");
		((EditText) m.findViewById(R.id.editText3)).setText("newpass5");
		m.findViewById(R.id.tv_sure).performClick();
		// Logout follows the server's reply to the password change, so the test waits for the
		// application's state instead of asserting at once.
		Shop.await(() -> !main.application.getUserinfobean().isLogin());
		// Pausing and resuming MainActivity makes the tab refresh for a logged-out user, with no
		// new login in between.
		ctl.pause().resume(); // back to 我的 without logging in again
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_title_right).getVisibility()); // 登录/注册
	}
}
