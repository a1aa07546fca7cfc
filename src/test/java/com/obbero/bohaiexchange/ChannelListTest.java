/*
 * Covers the three channel screens behind the home header buttons, GroupBuyActivity,
 * RecommendActivity and BookActivity, on the ShopServer. The first test opens each one in turn,
 * checks its four goods and four hot words, and checks a reused cell's unit view. It then opens a
 * product from the last channel and runs a search from its search box. The second test drags the
 * GroupBuyActivity grid up for page 2 and down for page 1, and checks the paging parameters and
 * that the item count stays at four. names, pull and last are static and are also used by
 * CategoryTest.
 */
package com.obbero.bohaiexchange;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.obbero.bohaiexchange.main.BookActivity;
import com.obbero.bohaiexchange.main.GoodDetailActivity;
import com.obbero.bohaiexchange.main.GroupBuyActivity;
import com.obbero.bohaiexchange.main.RecommendActivity;
import com.obbero.bohaiexchange.main.SearchListAcyivity;
import com.obbero.stub.ShopServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J2: the three channel lists behind the home header buttons. */
@RunWith(RobolectricTestRunner.class)
public class ChannelListTest {
	private ShopServer shop;

	@Before
	public void start() {
		shop = Shop.start();
	}

	@After
	public void stop() {
		Shop.stop();
	}

	/** The names the grid shows, in order. */
	static List<String> names(GridView grid) {
		// Only the children that are laid out count, so this reads the visible cells, not every
		// adapter item.
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount(); i++)
			l.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_goods_name)).getText().toString());
		return l;
	}

	/** A finger drag on the pull-to-refresh grid from y1 to y2, then let go; a pull up starts at the grid's end. */
	static void pull(PullToRefreshGridView v, float y1, float y2) {
		GridView grid = v.getRefreshableView();
		// The widget only starts a pull when the grid is at the matching end. A pull up first
		// scrolls to the last item and a pull down to the first, and idling applies the scroll.
		grid.setSelection(y2 < y1 ? grid.getCount() - 1 : 0);
		shadowOf(Looper.getMainLooper()).idle();
		// All events share one timestamp and x = 50. The ten moves take equal steps, so 300 to 0
		// moves 30 each.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y1, 0));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y1 + (y2 - y1) * i / 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, y2, 0));
	}

	/** The parameters of the last call of an API method the stand-in received. */
	static Map<String, String> last(ShopServer shop, String method) {
		// Keeps overwriting found, so the latest match wins. It returns null when the method was
		// never requested, unlike CartTest.last, which throws.
		Map<String, String> found = null;
		for (Map<String, String> r : shop.requests()) if (method.equals(r.get("method"))) found = r;
		return found;
	}

	@Test
	public void headerButtonsOpenTheirChannelsGoodsAndSearch() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		int[] buttons = { R.id.tv_nianhuo, R.id.tv_recommend, R.id.tv_jingpin };
		List<Class<? extends Activity>> screens = Arrays.asList(GroupBuyActivity.class, RecommendActivity.class, BookActivity.class);
		List<List<String>> goods = Arrays.asList(
				Arrays.asList("东北大米", "压榨花生油 5L", "西湖龙井茶 250g", "坚果礼盒"),
				Arrays.asList("浓缩洗衣液 3kg", "不锈钢炒锅", "复合肥 50kg", "电钻套装"),
				Arrays.asList("有机小米 2.5kg", "普洱茶饼 357g", "牛肉干", "陶瓷餐具套装"));
		Activity c = null;
		GridView grid = null;
		// Each button must start its own screen. That screen is built from the recorded intent and
		// waited on until its grid has 4 cells and the search box has its hot-word adapter.
		for (int k = 0; k < 3; k++) {
			a.findViewById(buttons[k]).performClick();
			Intent open = shadowOf(a).getNextStartedActivity();
			assertEquals(screens.get(k).getName(), open.getComponent().getClassName());
			c = Robolectric.buildActivity(screens.get(k), open).setup().get();
			final GridView g = ((PullToRefreshGridView) c.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
			final AutoCompleteTextView find = (AutoCompleteTextView) c.findViewById(R.id.actv_find);
			Shop.await(() -> g.getChildCount() == 4 && find.getAdapter() != null);
			assertEquals(goods.get(k), names(g));
			assertEquals(4, find.getAdapter().getCount()); // the hot words
			// After the loop, grid and c belong to the third screen, BookActivity, and the checks
			// below use that screen.
			grid = g;
		}
		// The third cell shows a price and a unit of /袋.
		assertEquals("￥36.50", ((TextView) grid.getChildAt(2).findViewById(R.id.tv_price)).getText().toString());
		assertEquals("/袋", ((TextView) grid.getChildAt(2).findViewById(R.id.tv_unit)).getText().toString());
		View reused = grid.getAdapter().getView(3, grid.getChildAt(0), grid); // the cell of 有机小米, which has no unit, reused
		assertEquals(View.VISIBLE, reused.findViewById(R.id.tv_unit).getVisibility());

		// Row 1 on the BookActivity screen opens the product page for 1010.
		grid.getChildAt(1).findViewById(R.id.rl_bg).performClick();
		Intent open = shadowOf(c).getNextStartedActivity();
		assertEquals(GoodDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("1010", open.getStringExtra("productId"));

		AutoCompleteTextView find = (AutoCompleteTextView) c.findViewById(R.id.actv_find);
		find.setText("牛肉");
		// Enter in the search box starts the search list with the typed text as key.
		find.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		open = shadowOf(c).getNextStartedActivity();
		assertEquals(SearchListAcyivity.class.getName(), open.getComponent().getClassName());
		assertEquals("牛肉", open.getStringExtra("key"));
	}

	@Test
	public void pullUpAppendsTheNextPageAndPullDownReloadsTheFirst() {
		// Built without an intent, so no extras are needed to load the channel.
		GroupBuyActivity c = Robolectric.buildActivity(GroupBuyActivity.class).setup().get();
		final PullToRefreshGridView ptr = (PullToRefreshGridView) c.findViewById(R.id.pull_refresh_grid);
		final GridView grid = ptr.getRefreshableView();
		Shop.await(() -> grid.getChildCount() == 4);

		// A pull up asks for page 2 with page size 12. That page is empty, so the 4 items of page
		// 1 are kept.
		pull(ptr, 300, 0);
		Shop.await(() -> "2".equals(last(shop, "getProductByChannelCategoryId").get("pageIndex")) && !ptr.isRefreshing());
		assertEquals("12", last(shop, "getProductByChannelCategoryId").get("pageSize"));
		assertEquals(4, grid.getAdapter().getCount()); // page 2 is empty: page 1 stays

		// A pull down asks for page 1 again. The result replaces the list, so the count stays at 4
		// and the first item comes back.
		pull(ptr, 0, 300);
		Shop.await(() -> "1".equals(last(shop, "getProductByChannelCategoryId").get("pageIndex")) && !ptr.isRefreshing());
		assertEquals(4, grid.getAdapter().getCount()); // page 1 again replaces, not doubles
		assertEquals("东北大米", names(grid).get(0));
	}
}
