/*
 * Covers browsing by category on the ShopServer. The first test opens the category tab, checks the
 * three top-level categories and the second-level grid, switches to another top-level category,
 * and opens one sub-category's goods and then a product's page. The second test opens a category's
 * goods list directly, changes the sort through the title popup and checks that page 1 is
 * requested again in the new order. It then pulls up for page 2 in the same sort. The grid names,
 * the last-request lookup and the drag gesture come from ChannelListTest.
 */
package com.obbero.bohaiexchange;

import static com.obbero.bohaiexchange.ChannelListTest.last;
import static com.obbero.bohaiexchange.ChannelListTest.names;
import static com.obbero.bohaiexchange.ChannelListTest.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.obbero.bohaiexchange.category.CategoryDetailAcyivity;
import com.obbero.bohaiexchange.main.GoodDetailActivity;
import com.obbero.stub.ShopServer;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J3: categories and a category's goods. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest {
	private ShopServer shop;

	@Before
	public void start() {
		shop = Shop.start();
	}

	@After
	public void stop() {
		Shop.stop();
	}

	/**
	 * Reads a category row's name, for both the left list and the right grid.
	 */
	private static String name(android.view.View row) {
		return ((TextView) row.findViewById(R.id.tv_category_name)).getText().toString();
	}

	@Test
	public void categoryTabLeadsToASubCategorysGoods() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.findViewById(R.id.tv_category).performClick();
		// Runs the pending tab switch so that both category views exist before they are looked up.
		shadowOf(Looper.getMainLooper()).idle();
		final ListView left = (ListView) a.findViewById(R.id.lv_category);
		final GridView right = (GridView) a.findViewById(R.id.ngv_category_two);
		// The right grid starts with the first top-level category's three sub-categories.
		Shop.await(() -> left.getChildCount() == 3 && right.getChildCount() == 3);
		assertEquals(Arrays.asList("食品饮料", "生活用品", "生产资料"),
				Arrays.asList(name(left.getChildAt(0)), name(left.getChildAt(1)), name(left.getChildAt(2))));
		assertEquals("茶叶冲饮", name(right.getChildAt(1)));

		// Picking the second top-level category reloads the right grid with that category's two
		// sub-categories.
		left.performItemClick(left.getChildAt(1), 1, 1);
		Shop.await(() -> right.getChildCount() == 2);
		assertEquals("清洁洗护", name(right.getChildAt(0)));
		assertEquals("厨房用具", name(right.getChildAt(1)));

		// Tapping a sub-category cell starts the detail screen with that sub-category's id. The
		// detail screen then uses the sub-category's name as its title.
		right.getChildAt(1).findViewById(R.id.ll_bg).performClick();
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals("10202", open.getStringExtra("categoryId"));
		CategoryDetailAcyivity d = Robolectric.buildActivity(CategoryDetailAcyivity.class, open).setup().get();
		// The pull-to-refresh widget wraps the real GridView, and the cells are children of that
		// inner view.
		final GridView grid = ((PullToRefreshGridView) d.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
		Shop.await(() -> grid.getChildCount() == 2);
		assertEquals("厨房用具", ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(Arrays.asList("陶瓷餐具套装", "不锈钢炒锅"), names(grid)); // sales high to low

		// Row 1 in this sales order is the product with id 1006.
		grid.getChildAt(1).findViewById(R.id.rl_bg).performClick();
		open = shadowOf(d).getNextStartedActivity();
		assertEquals(GoodDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("1006", open.getStringExtra("productId"));
	}

	@Test
	public void aSortReloadsPageOneAndPullUpAsksForTheNextPageInThatSort() {
		// Opens the detail screen directly with the two extras it reads, without going through the
		// tab.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), CategoryDetailAcyivity.class)
				.putExtra("categoryId", "10101").putExtra("categoryname", "粮油米面");
		CategoryDetailAcyivity d = Robolectric.buildActivity(CategoryDetailAcyivity.class, open).setup().get();
		final PullToRefreshGridView ptr = (PullToRefreshGridView) d.findViewById(R.id.pull_refresh_grid);
		final GridView grid = ptr.getRefreshableView();
		Shop.await(() -> grid.getChildCount() == 3);
		assertEquals(Arrays.asList("东北大米", "压榨花生油 5L", "有机小米 2.5kg"), names(grid)); // sort 1: sales high to low

		// The title button opens the sort popup. Picking tv_jg_down closes the popup and reloads
		// page 1 with sort "4".
		d.findViewById(R.id.ll_title_right).performClick();
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pw.getContentView().findViewById(R.id.tv_jg_down).performClick();
		assertFalse(pw.isShowing());
		Shop.await(() -> Arrays.asList("有机小米 2.5kg", "东北大米", "压榨花生油 5L").equals(names(grid))); // price low to high
		assertEquals("4", last(shop, "getProductByCategoryId").get("sort"));
		assertEquals("1", last(shop, "getProductByCategoryId").get("pageIndex"));
		assertEquals(android.view.View.VISIBLE, grid.getChildAt(2).findViewById(R.id.tv_unit).getVisibility()); // it showed 有机小米 (no unit) before

		// A drag from y 300 to 0 is a pull up, which asks for page 2 while keeping sort "4". The
		// page size here is 10, against 12 in the channel lists.
		pull(ptr, 300, 0);
		Shop.await(() -> "2".equals(last(shop, "getProductByCategoryId").get("pageIndex")) && !ptr.isRefreshing());
		assertEquals("4", last(shop, "getProductByCategoryId").get("sort"));
		assertEquals("10", last(shop, "getProductByCategoryId").get("pageSize"));
		assertEquals(3, grid.getAdapter().getCount()); // page 2 is empty: page 1 stays
	}
}
