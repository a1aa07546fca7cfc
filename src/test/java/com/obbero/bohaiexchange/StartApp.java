package com.obbero.bohaiexchange;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: the shop server's stand-in, then MyApplication and MainActivity with the proxy
 * setting; writes the screen to target/screen.png and prints the texts it shows. Not part of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w720dp-h1280dp") // the window the size of the picture, so the rows waited for are the rows drawn
public class StartApp {
	@Test
	public void start() throws Exception {
		Shop.start();
		try {
			final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
			final ListView list = (ListView) a.findViewById(R.id.listView1);
			Shop.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
			final View root = a.getWindow().getDecorView(), banner = a.findViewById(R.id.guidePages);
			final int w = 720, h = 1280;
			// the pictures (banner, goods cells) come after the lists: lay the screen out and wait until each shown one has arrived
			Shop.await(() -> layout(root, w, h) && ((ViewGroup) banner).getChildCount() > 0 && pictures(root));
			Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bmp);
			c.drawColor(Color.WHITE);
			root.draw(c);
			try (FileOutputStream os = new FileOutputStream(new File("target/screen.png"))) {
				bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
			}
			System.out.println("screen: target/screen.png");
			print(root);
		} finally {
			Shop.stop();
		}
	}

	private static boolean layout(View root, int w, int h) {
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		return true;
	}

	private static boolean pictures(View v) {
		if (v.getVisibility() != View.VISIBLE || v.getHeight() == 0) {
			return true;
		}
		if (v.getId() == R.id.iv_goods || v.getId() == R.id.iv_goodss
				|| v.getParent() instanceof View && ((View) v.getParent()).getId() == R.id.guidePages) {
			return ((ImageView) v).getDrawable() != null;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (!pictures(((ViewGroup) v).getChildAt(i))) {
					return false;
				}
			}
		}
		return true;
	}

	private static void print(View v) {
		if (v.getVisibility() != View.VISIBLE || v.getHeight() == 0) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
