package com.obbero.bohaiexchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.obbero.stub.ShopServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J32: 检查更新 offers a newer version, downloads its .apk and hands it to the installer; without one nothing is offered. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	/**
	 * Kept so checks() can read the requests this run's server received.
	 */
	private ShopServer server;
	private MainActivity a;

	@After
	public void stop() {
		Shop.stop();
	}

	/** Starts the stand-in with this newest version, then the app, and opens 设置. */
	private void startWithNewest(String version) throws Exception {
		// The server reads shop.data when it is constructed, so the property is cleared straight
		// after start and a later Shop.start reads the default file again.
		JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/shop-data.json")),
				StandardCharsets.UTF_8));
		data.getJSONObject("version").put("name", version);
		File file = File.createTempFile("shop-data", ".json");
		file.deleteOnExit();
		Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
		System.setProperty("shop.data", file.getPath());
		try {
			server = Shop.start();
		} finally {
			System.clearProperty("shop.data");
		}
		a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.findViewById(R.id.tv_setting).performClick();
		// Runs pending main-looper work so the 设置 page is in place before rl_jcgx is clicked.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<Map<String, String>> checks() {
		List<Map<String, String>> l = new ArrayList<>();
		for (Map<String, String> r : server.requests())
			if ("getNewVersion".equals(r.get("method"))) l.add(r);
		return l;
	}

	/** The update offer, while it shows. */
	private static AlertDialog offer() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Matched by title, so other dialogs such as the checking spinner give null.
		return d != null && d.isShowing() && "发现新版本".equals(String.valueOf(shadowOf(d).getTitle())) ? d : null;
	}

	@Test
	public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
		startWithNewest("1.1");
		// the home page's own check offers it first
		Shop.await(() -> offer() != null);
		offer().dismiss();
		a.findViewById(R.id.rl_jcgx).performClick();
		Shop.await(() -> offer() != null);
		// Index 1 is the check made by 检查更新, after the home page's. The app sends 1.0, and the
		// server compares 1.1 with 1.0 part by part: 1 equals 1, then 1 beats 0, so it offers.
		assertEquals("1.0", checks().get(1).get("version"));
		offer().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		Shop.await(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent install = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("PK stand-in apk", new String(Files.readAllBytes(Paths.get(install.getData().getPath())),
				StandardCharsets.ISO_8859_1));
	}

	@Test
	public void noNewerVersionIsNotOffered() throws Exception {
		startWithNewest("1.0");
		a.findViewById(R.id.rl_jcgx).performClick();
		// Taken right after the click, so it is this check's spinner; its closing marks the answer
		// handled.
		Dialog spinner = ShadowDialog.getLatestDialog();
		Shop.await(() -> !spinner.isShowing());
		// 1.0 against 1.0 compares equal in every part. The home check (firstReq) gets state 1
		// with empty data, and this one gets state 0 已是最新版本, which appears as a toast.
		assertEquals(2, checks().size());
		assertNull(offer());
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
	}
}
