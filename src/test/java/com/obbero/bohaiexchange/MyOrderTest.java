/*
 * Checks MyOrderActivity as opened after checkout: orders appear under their status tab, ten per
 * page, newest first, and a row opens the order's detail screen. The static helpers build server
 * state by sending the app's own requests. post sends a GBK form and returns the reply text, auth
 * adds the user id and token, cart and order add products and place an unpaid order, and receive
 * confirms arrival. rows and row read a ListView past its header and footer, and other test
 * classes import these helpers.
 */
package com.obbero.bohaiexchange;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obbero.bohaiexchange.mine.MyOrderActivity;
import com.obbero.bohaiexchange.mine.OrderDetailOneActivity;
import com.obbero.bohaiexchange.ordercart.ShoppingBalanceActivity;
import com.obbero.customview.HorizontalListView;
import com.obbero.http.ParserUtil;
import com.obbero.stub.ShopServer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J13: my orders by tab, with paging; orders come from checkout. Also holds the order helpers of J14-J20. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderTest {
	private ShopServer shop;

	@Before
	public void start() {
		shop = Shop.start();
	}

	@After
	public void stop() {
		Shop.stop();
	}

	/** Posts a form to the stand-in as the app sends it (GBK); returns the reply. */
	static String post(String path, String form) throws Exception {
		// Paths are relative to the api base, and a caller may put query parameters in the path as
		// well as in the form.
		HttpURLConnection c = (HttpURLConnection) new URL("http://203.0.113.10/api/" + path).openConnection();
		// setDoOutput makes the connection send the form as a request body.
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=GBK");
		c.getOutputStream().write(form.getBytes("GBK"));
		// The \A delimiter makes Scanner return the whole reply as one token; an empty reply would
		// make next() throw.
		return new Scanner(c.getInputStream(), "GBK").useDelimiter("\\A").next();
	}

	static String auth(String[] u) {
		// u[0] is the user id and u[1] the token, as returned by Shop.loginAs.
		return "userId=" + u[0] + "&token=" + u[1];
	}

	/** Puts one of each product in the cart (J7). */
	static void cart(String[] u, String... productIds) throws Exception {
		for (String id : productIds) {
			// Each product is added with its own request and a quantity of one.
			post("cartapi.do?method=addProduct&charset=gbk", auth(u) + "&product="
					+ URLEncoder.encode("{\"number\":\"1\",\"productId\":\"" + id + "\"}", "GBK"));
		}
	}

	/** An unpaid order of one of each product, placed as checkout's 稍后支付 sends it (J9); returns its id. */
	static String order(String[] u, String... productIds) throws Exception {
		cart(u, productIds);
		String address = "{\"orderConsigneeAddress\":{\"name\":\"张三\",\"mobileTelephone\":\"13900000000\",\"address\":\"北京市海淀区中关村1号\"}}";
		// The saveOrder reply is JSON whose data field holds the new order's id.
		return new JSONObject(post("orderapi.do?method=saveOrder&charset=gbk&" + auth(u), "inputData=" + URLEncoder.encode(address, "GBK")))
				.getString("data");
	}

	/** confirmArrival as OrderDetailOneActivity sends it (J15): the order becomes received ("07"). */
	static void receive(String[] u, String orderId) throws Exception {
		post("orderapi.do?method=confirmArrival&charset=gbk", auth(u) + "&orderId=" + orderId);
	}

	/** The order rows a list shows (its header and footer left out). */
	static int rows(ListView l) {
		return ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter().getCount();
	}

	/** Row i of a list, as its adapter draws it. */
	static View row(ListView l, int i) {
		// Header views take the first adapter positions, so i is offset past them; each call draws
		// a fresh view instead of reading one from the screen.
		return l.getAdapter().getView(l.getHeaderViewsCount() + i, null, l);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void checkoutOrderShowsUnderItsTabWithPaging() throws Exception {
		String[] u = Shop.loginAs("13800000101", "secret1");
		// Ten orders fill the first page, so the checkout order placed next pushes the oldest onto
		// page two.
		String[] ids = new String[10];
		for (int i = 0; i < 10; i++) {
			ids[i] = order(u, "1002");
		}
		// checkout of the cart: 坚果礼盒 x1 and 浓缩洗衣液 x1, then 稍后支付
		post("userapi.do?method=updateAddressById&charset=gbk", auth(u) + "&data="
				+ URLEncoder.encode("[{\"name\":\"张三\",\"mobile\":\"13900000000\",\"homeAddress\":\"中关村1号\"}]", "GBK"));
		cart(u, "1004", "1005");
		Bundle extras = new Bundle(); // as MyCartActivity's 结算 passes them
		extras.putString("totalCost", "137.9");
		// The raw ArrayList cast lets the parsed parcelable list be stored under buyList in the
		// extras.
		extras.putCharSequenceArrayList("buyList", (ArrayList) ParserUtil.parserListProducts(
				post("cartapi.do?method=listProducts&charset=gbk&" + auth(u), "")).getParcelableArrayList("data"));
		Intent buy = new Intent(RuntimeEnvironment.getApplication(), ShoppingBalanceActivity.class).putExtras(extras);
		ShoppingBalanceActivity b = Robolectric.buildActivity(ShoppingBalanceActivity.class, buy).setup().get();
		// The screen fills tv_name from a server reply, and the test waits for it before
		// submitting.
		Shop.await(() -> ((TextView) b.findViewById(R.id.tv_name)).getText().length() > 0);
		b.findViewById(R.id.ll_title_right).performClick();
		// peekNextStartedActivity leaves the intent queued, so getNextStartedActivity can still
		// build MyOrderActivity from it below.
		Shop.await(() -> shadowOf(b).peekNextStartedActivity() != null);
		assertEquals("订单添加成功", ShadowToast.getTextOfLatestToast());

		MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class, shadowOf(b).getNextStartedActivity()).setup().get();
		ListView list = (ListView) a.findViewById(R.id.xlv_orders1);
		Shop.await(() -> rows(list) == 10);
		View first = row(list, 0);
		// The totalCost extra of 137.9 is shown with two decimals as 137.90.
		assertEquals("137.90", text(first, R.id.tv_order_price));
		assertEquals("0.00", text(first, R.id.tv_order_yun));
		assertEquals("订单状态：待付款", text(first, R.id.tv_order_state));
		// The checkout order holds two products, so its picture strip shows two items.
		assertEquals(2, ((HorizontalListView) first.findViewById(R.id.hlv_pic2)).getAdapter().getCount());

		ListAdapter all = list.getAdapter();
		all.getView(all.getCount() - 1, null, list).performClick(); // 加载更多
		Shop.await(() -> rows(list) == 11);
		// The eleventh row is ids[0], the oldest order, which was pushed to page two.
		assertEquals(ids[0], text(row(list, 10), R.id.tv_order_no));

		post("orderapi.do?method=cancel&charset=gbk", auth(u) + "&orderId=" + ids[3] + "&reason=zanwu");
		shop.markPaid(ids[4]);
		// Switching tab reloads from the first page, so the list drops from eleven rows to one.
		a.findViewById(R.id.rl_state3).performClick(); // 已取消: from its first page
		Shop.await(() -> rows(list) == 1);
		assertEquals(ids[3], text(row(list, 0), R.id.tv_order_no));
		a.findViewById(R.id.rl_state2).performClick();
		// The wait also checks the order number, because the count alone would already match the
		// previous tab's single row.
		Shop.await(() -> rows(list) == 1 && text(row(list, 0), R.id.tv_order_no).equals(ids[4]));
		// The tab indicator lines swap visibility to follow the selected tab.
		assertEquals(View.VISIBLE, a.findViewById(R.id.iv_line1).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.iv_line).getVisibility());
		row(list, 0).findViewById(R.id.item_order).performClick();
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderDetailOneActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(ids[4], open.getStringExtra("orderId"));
	}
}
