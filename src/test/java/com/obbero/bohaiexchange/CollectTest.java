/*
 * Covers favourites opened from 我的, against the ShopServer. The first test adds three favourites
 * by calling addFavorite directly, then checks the count text and grid and opens one product. In
 * edit mode it selects two products and deletes them, and checks the productIds sent and the one
 * cell left. The second test holds the server back until 编辑 is tapped and checks that a cell
 * loaded afterwards can still be selected. cell and mark read from the grid field, so each test
 * must set grid before calling them.
 */
package com.obbero.bohaiexchange;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbero.bohaiexchange.main.GoodDetailActivity;
import com.obbero.bohaiexchange.mine.MyCollectActivity;
import com.obbero.stub.ShopServer;

import java.net.URL;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J29: favourites from 我的: count and grid, open one, select and delete some. */
@RunWith(RobolectricTestRunner.class)
public class CollectTest {
	private ShopServer shop;
	private GridView grid;

	@Before
	public void start() {
		shop = Shop.start();
	}

	@After
	public void stop() {
		Shop.stop();
	}

	private View cell(int i) {
		return grid.getChildAt(i).findViewById(R.id.rl_collect);
	}

	/**
	 * Reports which drawable resource the selection icon was made from: selected when a cell is
	 * picked, select when it is not.
	 */
	private int mark(int i) {
		return shadowOf(((ImageView) grid.getChildAt(i).findViewById(R.id.iv_select)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void openOneThenSelectAndDeleteTwo() throws Exception {
		String[] u = Shop.loginAs("13800000010", "secret0");
		// Each favourite is added with a GET using the userId and token that loginAs returned.
		for (String id : new String[] { "1001", "1002", "1003" }) { // favourites added on the product pages (J5)
			new URL("http://203.0.113.10/api/userapi.do?method=addFavorite&charset=gbk&userId=" + u[0] + "&token=" + u[1]
					+ "&productId=" + id).openStream().close();
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tv_mine).performClick();
		// The 我的 tab fills in after the click, so the test waits for the favourites entry to
		// exist.
		Shop.await(() -> main.findViewById(R.id.rl_my_collect) != null);
		main.findViewById(R.id.rl_my_collect).performClick();
		MyCollectActivity c = Robolectric.buildActivity(MyCollectActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		grid = (GridView) c.findViewById(R.id.gv_collects);
		final TextView count = (TextView) c.findViewById(R.id.tv_collects);
		Shop.await(() -> grid.getChildCount() == 3);
		assertEquals("您一共收藏了3件商品", count.getText().toString());
		assertEquals("东北大米", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_goods_name)).getText().toString());

		cell(1).performClick();
		Intent open = shadowOf(c).getNextStartedActivity();
		assertEquals(GoodDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("1002", open.getStringExtra("productId"));

		// Edit mode shows the delete bar, and from here taps on cells select them instead of
		// opening products.
		c.findViewById(R.id.ll_title_right).performClick(); // 编辑
		assertEquals(View.VISIBLE, c.findViewById(R.id.rl_delete).getVisibility());
		cell(0).performClick();
		cell(1).performClick();
		assertEquals(R.drawable.selected, mark(1));
		c.findViewById(R.id.tv_delete).performClick();
		Shop.await(() -> "您一共收藏了1件商品".equals(count.getText().toString()) && grid.getChildCount() == 1);
		// The ids are sent comma-joined, in the order the cells were picked.
		assertEquals("1001,1002", last("deleteFavorite").get("productIds"));
		assertEquals("西湖龙井茶 250g", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_goods_name)).getText().toString());
		// the one left was never picked, so it stays unselected
		assertEquals(R.drawable.select, mark(0));
	}

	@Test
	public void editBeforeTheListArrives() throws Exception {
		String[] u = Shop.loginAs("13800000011", "secret1");
		new URL("http://203.0.113.10/api/userapi.do?method=addFavorite&charset=gbk&userId=" + u[0] + "&token=" + u[1]
				+ "&productId=1001").openStream().close();
		MyCollectActivity c;
		// The activity starts its load and 编辑 is tapped while the server's lock is held. Leaving
		// the block releases the lock, and only then can the list arrive.
		synchronized (shop) { // the server answers only after 编辑 is tapped
			c = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
			c.findViewById(R.id.ll_title_right).performClick(); // 编辑
		}
		grid = (GridView) c.findViewById(R.id.gv_collects);
		Shop.await(() -> grid.getChildCount() == 1);
		// Edit mode set before the list arrived still applies to the loaded cells.
		cell(0).performClick();
		assertEquals(R.drawable.selected, mark(0));
	}

	/**
	 * Returns the latest matching request, or null when there was none.
	 */
	private Map<String, String> last(String method) {
		Map<String, String> found = null;
		for (Map<String, String> r : shop.requests()) {
			if (method.equals(r.get("method"))) {
				found = r;
			}
		}
		return found;
	}
}
