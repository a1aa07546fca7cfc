/*
 * Checks searching from MainActivity's box into SearchListAcyivity. The first test searches 茶 and
 * expects two matches ordered by sales, with a page size of 10. Re-sorting by price up must send
 * sort 3, and tapping the second cell opens its product. The second test checks that an empty box
 * toasts and starts nothing, and that picking the third hot word searches for it. Requests are
 * read from the stub through ChannelListTest.last.
 */
package com.obbero.bohaiexchange;

import static com.obbero.bohaiexchange.ChannelListTest.last;
import static com.obbero.bohaiexchange.ChannelListTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.obbero.bohaiexchange.main.GoodDetailActivity;
import com.obbero.bohaiexchange.main.SearchListAcyivity;
import com.obbero.stub.ShopServer;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J4: search from a search box. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	private ShopServer shop;

	@Before
	public void start() {
		shop = Shop.start();
	}

	@After
	public void stop() {
		Shop.stop();
	}

	private static void enter(AutoCompleteTextView find) {
		// The box submits on the Enter key; a key-down event alone is enough to trigger the
		// search.
		find.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	@Test
	public void searchFromHomeShowsTheMatchesSortedAndOpensOne() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		AutoCompleteTextView find = (AutoCompleteTextView) a.findViewById(R.id.actv_find);
		find.setText("茶");
		enter(find);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals("茶", open.getStringExtra("key"));

		SearchListAcyivity s = Robolectric.buildActivity(SearchListAcyivity.class, open).setup().get();
		// PullToRefreshGridView wraps the GridView that holds the result cells.
		final GridView grid = ((PullToRefreshGridView) s.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
		assertEquals("搜索:茶", ((TextView) s.findViewById(R.id.tv_title)).getText().toString());
		// Two children appear once the search reply has been handled and the grid laid out.
		Shop.await(() -> grid.getChildCount() == 2);
		assertEquals(Arrays.asList("西湖龙井茶 250g", "普洱茶饼 357g"), names(grid)); // sales high to low
		assertEquals("10", last(shop, "Search").get("pageSize"));

		s.findViewById(R.id.ll_title_right).performClick();
		// The sort options show in a popup window; the test taps tv_jg_up inside its content view.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_jg_up).performClick();
		// After the price-up sort, 普洱茶饼 moves from second place to first.
		Shop.await(() -> "普洱茶饼 357g".equals(names(grid).get(0)));
		assertEquals("3", last(shop, "Search").get("sort"));

		// The second cell here is 西湖龙井茶, since the price sort put it second, so its product id
		// 1003 is expected.
		grid.getChildAt(1).findViewById(R.id.rl_bg).performClick();
		open = shadowOf(s).getNextStartedActivity();
		assertEquals(GoodDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("1003", open.getStringExtra("productId"));
	}

	/** An empty box asks for text; a picked hot word searches at once. */
	@Test
	public void emptyBoxAsksForTextAndAHotWordSearches() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		final AutoCompleteTextView find = (AutoCompleteTextView) a.findViewById(R.id.actv_find);
		enter(find);
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());

		// The box gets its adapter once the hot-words reply has arrived.
		Shop.await(() -> find.getAdapter() != null);
		find.performClick(); // shows all hot words
		// Item 2 is the third hot word, 坚果, which is searched for at once.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(2);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(SearchListAcyivity.class.getName(), open.getComponent().getClassName());
		assertEquals("坚果", open.getStringExtra("key"));
	}
}
