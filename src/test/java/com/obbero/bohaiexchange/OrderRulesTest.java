/*
 * Pins down which detail screen MyOrderActivity opens for an order, by tab and status, and the
 * words used for each review level. The first test places six orders and moves five of them into
 * different states through the app's own requests and markPaid. It then taps rows on each tab, and
 * opens() checks the started activity, its status extra and the request code of the intent started
 * for a result. The second test posts reviews of levels 1 to 5 and reads each row's level label.
 */
package com.obbero.bohaiexchange;

import static com.obbero.bohaiexchange.MyOrderTest.auth;
import static com.obbero.bohaiexchange.MyOrderTest.post;
import static com.obbero.bohaiexchange.MyOrderTest.row;
import static com.obbero.bohaiexchange.MyOrderTest.rows;
import static com.obbero.bohaiexchange.MyOrderTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.obbero.bohaiexchange.mine.MyCommentActivity;
import com.obbero.bohaiexchange.mine.MyOrderActivity;
import com.obbero.bohaiexchange.mine.OrderDetailOneActivity;
import com.obbero.bohaiexchange.mine.OrderDetailThreeActivity;
import com.obbero.bohaiexchange.mine.OrderDetailTwoActivity;
import com.obbero.stub.ShopServer;

import java.net.URLEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The rules J13-J20 rest on: which detail screen an order's tab and status open; the words for a review's level. */
@RunWith(RobolectricTestRunner.class)
public class OrderRulesTest {
	private ShopServer shop;

	@Before
	public void start() {
		shop = Shop.start();
	}

	@After
	public void stop() {
		Shop.stop();
	}

	/** Taps row i and checks the screen it opens, its status extra and its request code (-1: no result wanted). */
	private void opens(MyOrderActivity a, ListView list, int i, Class<?> screen, String status, int requestCode) {
		row(list, i).findViewById(R.id.item_order).performClick();
		// getNextStartedActivityForResult takes the intent off the queue, so each call checks only
		// the latest tap.
		IntentForResult open = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(screen.getName(), open.intent.getComponent().getClassName());
		assertEquals(status, open.intent.getStringExtra("status"));
		assertEquals(requestCode, open.requestCode);
	}

	@Test
	public void eachTabAndStatusOpensItsDetailScreen() throws Exception {
		String[] u = Shop.loginAs("13800000109", "secret9");
		// All six orders use the same product; only the states they are moved into tell them
		// apart.
		String unpaid = MyOrderTest.order(u, "1002"), paid = MyOrderTest.order(u, "1002"), refunding = MyOrderTest.order(u, "1002"),
				received = MyOrderTest.order(u, "1002"), returning = MyOrderTest.order(u, "1002"), cancelled = MyOrderTest.order(u, "1002");
		// Refunding, receiving and returning all start from a paid order, so those four are marked
		// paid while the unpaid and cancelled orders are left alone.
		for (String id : new String[] { paid, refunding, received, returning }) {
			shop.markPaid(id);
		}
		post("userapi.do?method=applyReturnMoney&charset=gbk&" + auth(u) + "&orderId=" + refunding + "&reason=x", ""); // "05"
		MyOrderTest.receive(u, received); // "07"
		// The return request is sent after arrival is confirmed, so the returning order passes
		// through received first.
		MyOrderTest.receive(u, returning);
		post("orderapi.do?method=returnReplaceProduct&charset=gbk", auth(u) + "&orderId=" + returning + "&type="
				+ URLEncoder.encode("退货", "GBK") + "&reasons=x"); // "08"
		post("orderapi.do?method=cancel&charset=gbk", auth(u) + "&orderId=" + cancelled + "&reason=zanwu"); // "03"

		MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.xlv_orders1);
		// The first tab lists only the unpaid order.
		Shop.await(() -> rows(list) == 1);
		opens(a, list, 0, OrderDetailThreeActivity.class, "01", 100);

		a.findViewById(R.id.rl_state2).performClick(); // newest first: 08, 07, 05, 02
		Shop.await(() -> rows(list) == 4);
		// Statuses 08 and 07 open the second detail screen for a result with code 200, while 05
		// and 02 open the first one with no result wanted.
		opens(a, list, 0, OrderDetailTwoActivity.class, "08", 200);
		opens(a, list, 1, OrderDetailTwoActivity.class, "07", 200);
		opens(a, list, 2, OrderDetailOneActivity.class, "05", -1);
		opens(a, list, 3, OrderDetailOneActivity.class, "02", -1);

		a.findViewById(R.id.rl_state3).performClick();
		Shop.await(() -> rows(list) == 1);
		row(list, 0).findViewById(R.id.item_order).performClick();
		IntentForResult open = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(OrderDetailTwoActivity.class.getName(), open.intent.getComponent().getClassName());
		// The cancelled tab passes a type extra of "3" instead of a status.
		assertEquals("3", open.intent.getStringExtra("type"));
		assertFalse(open.intent.hasExtra("status"));
	}

	@Test
	public void reviewLevelsReadAsGoodMiddleBad() throws Exception {
		String[] u = Shop.loginAs("13800000110", "secret0");
		String[] goods = { "1002", "1004", "1005", "1007", "1008" };
		String id = MyOrderTest.order(u, goods);
		// Level n goes on product goods[n-1], so each review covers a different product of the
		// same order.
		for (int level = 1; level <= 5; level++) {
			MyCommentTest.review(u, id, goods[level - 1], level, "等级" + level);
		}
		MyCommentActivity c = Robolectric.buildActivity(MyCommentActivity.class).setup().get();
		ListView list = (ListView) c.findViewById(R.id.xListView1);
		Shop.await(() -> rows(list) == 5);
		String[] words = { "好评", "好评", "中评", "中评", "差评" }; // newest first: levels 5, 4, 3, 2, 1
		for (int i = 0; i < 5; i++) {
			// Row i holds level 5 - i because the last review posted is shown first; for example,
			// i = 2 gives level 3, shown as 中评.
			assertEquals("等级" + (5 - i), text(row(list, i), R.id.tv_description));
			assertEquals(words[i], text(row(list, i), R.id.tv_level));
		}
	}
}
