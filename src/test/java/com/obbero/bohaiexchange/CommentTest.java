/*
 * Drives the product review screen under Robolectric against a shop server started before each
 * test and stopped after it. open builds CommentActivity from an intent and waits until the
 * all-reviews tab shows a total of four, so every test begins with the first page loaded. rows
 * reads the review names through the adapter wrapped inside the list. The tests compare those
 * names with what the level tabs and the load-more footer should show, and check the last
 * getProductAppraisalById request the server recorded.
 */
package com.obbero.bohaiexchange;

import static com.obbero.bohaiexchange.ChannelListTest.last;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obbero.bohaiexchange.main.CommentActivity;
import com.obbero.bohaiexchange.main.GoodDetailActivity;
import com.obbero.stub.ShopServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J6: a product's reviews by level. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {
	/**
	 * Server handle, used to read the parameters of the requests it recorded.
	 */
	private ShopServer shop;
	private CommentActivity c;
	private ListView list;

	@Before
	public void start() {
		shop = Shop.start();
	}

	@After
	public void stop() {
		Shop.stop();
	}

	private String text(int id) {
		return ((TextView) c.findViewById(id)).getText().toString();
	}

	/** "name(level word)" of each review shown. */
	private List<String> rows() {
		// The ListView wraps its adapter to add header and footer views; unwrapping it counts only
		// reviews, so the load-more footer never shows up in the returned list.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++)
			l.add(((TextView) rows.getView(i, null, list).findViewById(R.id.tv_name_appLevel)).getText().toString());
		return l;
	}

	private void open(Intent intent) {
		c = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
		list = (ListView) c.findViewById(R.id.xListView1);
		// Waiting on the tab text ties each test to the first reply having arrived; both tests
		// assume product 1001 has four reviews.
		Shop.await(() -> "全部评价(4)".equals(text(R.id.tv_all_comment)));
	}

	@Test
	public void reviewsShowCountsAndFilterByLevel() {
		GoodDetailActivity d = Robolectric.buildActivity(GoodDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GoodDetailActivity.class).putExtra("productId", "1001")).setup().get();
		d.findViewById(R.id.tv_comment).performClick();
		// Builds the screen from the intent the product page started, so this also checks what the
		// product page passes on.
		open(shadowOf(d).getNextStartedActivity());
		assertEquals("好评(2)", text(R.id.tv_good_comment));
		assertEquals("中评(1)", text(R.id.tv_mid_comment));
		assertEquals("差评(1)", text(R.id.tv_bad_comment));
		assertEquals(Arrays.asList("钱七(差评)", "赵六(中评)", "王五(好评)", "李四(好评)"), rows());
		TextView first = (TextView) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list)
				.findViewById(R.id.tv_description);
		assertEquals("袋子破了。", first.getText().toString());

		c.findViewById(R.id.tv_good_comment).performClick();
		Shop.await(() -> rows().equals(Arrays.asList("王五(好评)", "李四(好评)")));
		c.findViewById(R.id.tv_bad_comment).performClick();
		Shop.await(() -> rows().equals(Arrays.asList("钱七(差评)")));
		// Only the latest request is inspected: after the bad-review tab it must carry level 3.
		assertEquals("3", last(shop, "getProductAppraisalById").get("level"));
	}

	/** Load more asks for page 2; a tab tapped afterwards starts again at page 1. */
	@Test
	public void aTabAfterLoadMoreStartsAtPageOne() {
		open(new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("productId", "1001"));
		ListAdapter all = list.getAdapter();
		// The unwrapped adapter's last position is the footer view; a click on it asks for the
		// next page.
		all.getView(all.getCount() - 1, null, list).performClick(); // the load-more footer
		// The wait dialog field returns to null when the request ends, which is the signal that
		// the reply has been handled.
		Shop.await(() -> c.waitDialog == null);
		assertEquals("2", last(shop, "getProductAppraisalById").get("pageIndex"));
		assertEquals(4, rows().size()); // page 2 is empty: page 1 stays

		c.findViewById(R.id.tv_mid_comment).performClick();
		Shop.await(() -> c.waitDialog == null);
		assertEquals("2", last(shop, "getProductAppraisalById").get("level"));
		// A pageIndex of 1 after the tab tap shows the page counter was reset rather than carried
		// on from load more.
		assertEquals("1", last(shop, "getProductAppraisalById").get("pageIndex"));
		assertEquals(Arrays.asList("赵六(中评)"), rows());
	}
}
