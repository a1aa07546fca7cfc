/*
 * Exercises the product page in three situations. First it is opened from the first home list row
 * by a logged-in user. Then it is opened directly by product id, once while logged out and once
 * for an id the server lacks. The first test checks product fields, the description loaded into
 * the web view, related goods, the spec and quantity popup, favouriting and sharing. The second
 * checks that four user-only buttons just show the login prompt and start nothing. It also checks
 * that a missing product shows the server's message and can be neither favourited nor bought.
 */
package com.obbero.bohaiexchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obbero.bohaiexchange.main.GoodDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J5: the product page. */
@RunWith(RobolectricTestRunner.class)
public class GoodDetailTest {
	/**
	 * The page under test; set by open, which each test calls before reading any text.
	 */
	private GoodDetailActivity d;

	@Before
	public void start() {
		Shop.start();
	}

	@After
	public void stop() {
		Shop.stop();
	}

	private String text(int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/**
	 * The latest popup window shown in the app, or null if none has been shown; it serves both the
	 * spec popup and the share menu.
	 */
	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static String text(View in, int id) {
		return ((TextView) in.findViewById(id)).getText().toString();
	}

	private void open(Intent intent) {
		d = Robolectric.buildActivity(GoodDetailActivity.class, intent).setup().get();
	}

	@Test
	public void productPageShowsTheGoodSpecsAndQuantityFavouritesAndShares() {
		Shop.loginAs("13800000020", "secret0");
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.listView1);
		Shop.await(() -> list.getAdapter() != null);
		// Skips the list's header views to reach the first goods row, then taps its first cell.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.rl_one).performClick();
		open(shadowOf(a).getNextStartedActivity());
		Shop.await(() -> "东北大米".equals(text(R.id.tv_goodname)));
		assertEquals("编号BH1001", text(R.id.tv_productNo));
		assertEquals("￥69.00", text(R.id.tv_listPrice));
		assertEquals("￥59.00", text(R.id.tv_unitPrice));
		assertEquals("有货", text(R.id.tv_shifouhas));
		assertEquals("<p>东北五常大米，当季新米。</p>",
				shadowOf((WebView) d.findViewById(R.id.wv_content)).getLastLoadDataWithBaseURL().data);
		assertEquals("压榨花生油 5L", text(R.id.tv_nameone)); // two related goods
		assertEquals("有机小米 2.5kg", text(R.id.tv_nametwo));
		assertEquals(View.VISIBLE, d.findViewById(R.id.iv_pictwo).getVisibility());
		// With only two related goods, the third picture is INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, d.findViewById(R.id.iv_picthree).getVisibility());
		d.findViewById(R.id.iv_pictwo).performClick();
		// Tapping a related good opens its own product page, keyed by that good's product id.
		assertEquals("1009", shadowOf(d).getNextStartedActivity().getStringExtra("productId"));

		// spec and quantity (立即购买 opens the same popup as 加入购物车)
		d.findViewById(R.id.tv_shifouhas4).performClick();
		PopupWindow pw = popup();
		View p = pw.getContentView();
		assertTrue(pw.isShowing());
		assertEquals("5kg/袋装", text(p, R.id.tv_xinghao));
		assertEquals("￥59.00", text(p, R.id.tv_jiageone));
		GridView sizes = (GridView) p.findViewById(R.id.gv_size);
		assertEquals(2, sizes.getAdapter().getCount());
		// Choosing the second size must update the model and price shown in the popup.
		sizes.performItemClick(sizes.getAdapter().getView(1, null, sizes), 1, 1);
		assertEquals("10kg/袋装", text(p, R.id.tv_xinghao));
		assertEquals("￥109.00", text(p, R.id.tv_jiageone));
		assertEquals("1", text(p, R.id.tv_number));
		p.findViewById(R.id.iv_add).performClick();
		assertEquals("2", text(p, R.id.tv_number));
		// Two decrements from 2: the first brings the count to 1, and the second is refused with a
		// toast, so the count stays at 1.
		p.findViewById(R.id.iv_jian).performClick();
		p.findViewById(R.id.iv_jian).performClick();
		assertEquals("1", text(p, R.id.tv_number));
		assertEquals("宝贝不能再少了", ShadowToast.getTextOfLatestToast());
		p.findViewById(R.id.iv_diss).performClick();
		assertFalse(pw.isShowing());

		d.findViewById(R.id.imageView7).performClick();
		Shop.await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// The favourite icon switches to shoucang2 once the server confirms.
		assertEquals(R.drawable.shoucang2,
				shadowOf(((ImageView) d.findViewById(R.id.imageView7)).getDrawable()).getCreatedFromResId());

		d.findViewById(R.id.iv_title_fenxiang).performClick();
		popup().getContentView().findViewById(R.id.tv_weixin).performClick();
		Shop.await(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Logged out, the buttons that need a user ask for login; a product the shop no longer has shows its message and can be neither favourited nor bought. */
	@Test
	public void loggedOutAsksForLoginAndAMissingProductShowsTheServersMessage() {
		open(new Intent(RuntimeEnvironment.getApplication(), GoodDetailActivity.class).putExtra("productId", "1001"));
		Shop.await(() -> "东北大米".equals(text(R.id.tv_goodname)));
		// The toast is reset before each tap so each button's own prompt is the one checked.
		for (int id : new int[] { R.id.imageView7, R.id.tv_intocart, R.id.tv_shifouhas4, R.id.iv_title_cart }) {
			ShadowToast.reset();
			d.findViewById(id).performClick();
			assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		}
		// None of the four taps may start a screen or open a popup.
		assertNull(shadowOf(d).getNextStartedActivity());
		assertNull(popup());

		Shop.loginAs("13800000021", "secret1");
		open(new Intent(RuntimeEnvironment.getApplication(), GoodDetailActivity.class).putExtra("productId", "9999"));
		Shop.await(() -> "该商品不存在".equals(ShadowToast.getTextOfLatestToast()));
		// The failed reply leaves the name empty.
		assertEquals("", text(R.id.tv_goodname));
		ShadowToast.reset();
		d.findViewById(R.id.imageView7).performClick();
		Shop.await(() -> "该商品不存在".equals(ShadowToast.getTextOfLatestToast()));
		// Because the server refused, the icon keeps shouchang.
		assertEquals(R.drawable.shouchang,
				shadowOf(((ImageView) d.findViewById(R.id.imageView7)).getDrawable()).getCreatedFromResId());
		d.findViewById(R.id.tv_shifouhas4).performClick(); // 立即购买, then 下一步
		popup().getContentView().findViewById(R.id.tv_next).performClick();
		// 下一步 must start nothing for a product that does not exist.
		assertNull(shadowOf(d).getNextStartedActivity());
	}
}
