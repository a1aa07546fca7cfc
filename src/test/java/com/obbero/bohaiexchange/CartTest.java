/*
 * Drives the cart opened from 我的 against the ShopServer, and holds helpers that other test classes
 * import. seed posts an API call with the logged-in user's userId and token, and the cart tests
 * use it to add lines before the screen loads. The first test checks line texts and totals, then
 * works through edit mode: quantity, spec change, the 全选 cycle, deleting the selected lines and
 * the checkout intent. The second test replaces the session before the cart loads and checks that
 * toggling edit afterwards leaves the title and total intact. The helpers all wait through
 * Shop.await or idle the main looper before they read any view.
 */
package com.obbero.bohaiexchange;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obbero.bohaiexchange.ordercart.MyCartActivity;
import com.obbero.bohaiexchange.ordercart.ShoppingBalanceActivity;
import com.obbero.stub.ShopServer;
import com.obbero.utls.StringUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J8: the cart from 我的: lines, edit with +/- and the spec popup, select and delete, 去结算. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
	private ShopServer server;

	@Before
	public void start() {
		server = Shop.start();
	}

	@After
	public void stop() {
		Shop.stop();
	}

	/** Test fixture: posts "api.method" with the logged-in user's userId and token to the stand-in; returns its reply. */
	static JSONObject seed(String call, String... kv) {
		try {
			MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
			StringBuilder b = new StringBuilder("userId=" + app.getUserinfobean().getUser_id() + "&token=" + app.getUserinfobean().getToken());
			for (int i = 0; i < kv.length; i += 2) b.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "GBK"));
			HttpURLConnection c = (HttpURLConnection) new URL("http://203.0.113.10/api/" + call.replace(".", ".do?method=")).openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(b.toString().getBytes("GBK"));
			// The \A delimiter makes the whole reply one token. The assertion then shows the full
			// reply whenever state is not 1.
			Scanner in = new Scanner(c.getInputStream(), "GBK").useDelimiter("\\A");
			JSONObject r = new JSONObject(in.next());
			assertEquals(r.toString(), 1, r.getInt("state"));
			return r;
		} catch (Exception e) {
			// Checked exceptions are wrapped so that callers need not declare them.
			throw new RuntimeException(e);
		}
	}

	/** Test fixture: an address through the stand-in (the first one a user saves is the default). */
	static void address(String name, String mobile, String homeAddress) {
		// The JSON is concatenated without escaping, so the arguments must not contain quotes. The
		// region codes are fixed, so every address seeded here gets the same province, city and
		// district.
		seed("userapi.updateAddressById", "data", "[{\"name\":\"" + name + "\",\"mobile\":\"" + mobile + "\",\"homeAddress\":\"" + homeAddress
				+ "\",\"provincial\":\"440000\",\"city\":\"440100\",\"region\":\"440106\"}]");
	}

	/** The parameters the app last sent to a method of the stand-in. */
	static Map<String, String> last(ShopServer server, String method) {
		// Returns the latest matching request. If the method was never called, l is empty and
		// get(-1) throws, whereas ChannelListTest.last returns null.
		List<Map<String, String>> l = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : server.requests()) if (method.equals(r.get("method"))) l.add(r);
		return l.get(l.size() - 1);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The content of the popup the app showed last. */
	static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Starts the app and opens the tab 我的. */
	static MainActivity mine() {
		// The 我的 tab fills in after the click, so the cart entry appearing is the sign that the
		// tab is ready.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tv_mine).performClick();
		Shop.await(() -> main.findViewById(R.id.rl_my_cart) != null);
		return main;
	}

	/** Opens the cart as a user does: 我的, then 我的购物车, and waits for its lines. */
	static MyCartActivity openCart(int lines) {
		MainActivity main = mine();
		main.findViewById(R.id.rl_my_cart).performClick();
		MyCartActivity cart = Robolectric.buildActivity(MyCartActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListView rows = (ListView) cart.findViewById(R.id.listView1);
		// Both conditions are needed: the adapter is set before its rows are laid out, and
		// getChildCount only counts rows that are laid out.
		Shop.await(() -> rows.getAdapter() != null && rows.getChildCount() == lines);
		return cart;
	}

	/** Taps a view and waits for the cart's "修改成功". */
	private static void change(View v) {
		// Idling after the toast lets the list redraw that follows a successful change finish
		// before the rows are read.
		CheckoutTest.tapFor(v, "修改成功");
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void editChangeSpecDeleteAndCheckOut() throws Exception {
		Shop.loginAs("13800000020", "secret20");
		// Rice and tea get a modelNo and spec values, and oil gets none, which is why the oil row
		// hides tv_color below.
		seed("cartapi.addProduct", "product", "{\"number\":\"2\",\"productId\":\"1001\",\"modelNo\":\"1001-1\",\"specValue1\":\"5kg\",\"specValue2\":\"袋装\"}");
		seed("cartapi.addProduct", "product", "{\"number\":\"1\",\"productId\":\"1002\"}");
		seed("cartapi.addProduct", "product", "{\"number\":\"1\",\"productId\":\"1003\",\"modelNo\":\"1003-2\",\"specValue1\":\"一级\",\"specValue2\":\"250g\"}");
		MyCartActivity cart = openCart(3);
		ListView rows = (ListView) cart.findViewById(R.id.listView1);
		View rice = rows.getChildAt(0), oil = rows.getChildAt(1);
		assertEquals("东北大米", text(rice, R.id.tv_goodsname));
		assertEquals("规格:5kg", text(rice, R.id.tv_color));
		assertEquals("型号:袋装", text(rice, R.id.tv_size));
		assertEquals("数量：2", text(rice, R.id.tv_number));
		assertEquals("价格：￥118.00", text(rice, R.id.tv_item_total));
		assertEquals(View.GONE, oil.findViewById(R.id.tv_color).getVisibility());
		// All lines start selected: 118.00 for rice, 89.90 for oil and 128.00 for tea gives
		// 335.90. The tea and oil prices follow from the later totals.
		assertEquals("总金额：￥335.90", text(cart, R.id.tv_total));

		// The title button toggles edit mode: its label becomes 完成 and the bottom bar
		// relativeLayout1 appears.
		cart.findViewById(R.id.ll_title_right).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("完成", text(cart, R.id.tv_title_right));
		assertEquals(View.VISIBLE, cart.findViewById(R.id.relativeLayout1).getVisibility());
		// + raises rice to 3 × 59.00 = 177.00, so the total goes up by 59.00 to 394.90.
		change(rows.getChildAt(0).findViewById(R.id.iv_add));
		assertEquals("3", text(rows.getChildAt(0), R.id.tv_number));
		assertEquals("总金额：￥394.90", text(cart, R.id.tv_total));

		rows.getChildAt(0).findViewById(R.id.tv_color_size).performClick();
		View pop = popup();
		((GridView) pop.findViewById(R.id.gv_size)).performItemClick(null, 1, 1);
		assertEquals("￥109.00", text(pop, R.id.tv_jiageone));
		change(pop.findViewById(R.id.tv_next));
		JSONObject sent = new JSONObject(last(server, "updateProduct").get("product"));
		assertEquals("1001-2", sent.getString("modelNo"));
		assertEquals("规格:10kg\n型号:袋装", text(rows.getChildAt(0), R.id.tv_color_size));
		assertEquals("总金额：￥544.90", text(cart, R.id.tv_total));
		rows.getChildAt(2).findViewById(R.id.tv_color_size).performClick();
		popup().findViewById(R.id.tv_next).performClick(); // 确定 with no spec picked: the tea line stays as it is
		assertEquals(false, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		// Every line is selected at this point, so one tap on 全选 clears them all.
		cart.findViewById(R.id.iv_all_select).performClick();
		assertEquals("总金额：￥0.00", text(cart, R.id.tv_total));
		for (int i = 0; i < 3; i++) rows.getChildAt(i).findViewById(R.id.iv_selected).performClick();
		cart.findViewById(R.id.iv_all_select).performClick(); // every line picked by hand: one tap on 全选 clears them
		assertEquals("总金额：￥0.00", text(cart, R.id.tv_total));
		// This tap selects every line again (544.90), which sets up the deletion below.
		cart.findViewById(R.id.iv_all_select).performClick();

		// Deselects tea: 544.90 − 128.00 = 416.90.
		rows.getChildAt(2).findViewById(R.id.iv_selected).performClick();
		assertEquals("总金额：￥416.90", text(cart, R.id.tv_total));
		// Deleting removes the selected rice and oil lines. The server's own list confirms that
		// only 1003 is left, and the total is 0 because tea is not selected.
		change(cart.findViewById(R.id.tv_delete));
		assertEquals(1, rows.getChildCount());
		JSONArray left = seed("cartapi.listProducts").getJSONArray("data");
		assertEquals(1, left.length());
		assertEquals("1003", left.getJSONObject(0).getString("productId"));
		assertEquals("总金额：￥0.00", text(cart, R.id.tv_total));
		// With nothing selected, 去结算 shows a toast instead of starting checkout.
		cart.findViewById(R.id.tv_sumit).performClick();
		assertEquals("请至少选择一件购买的商品", ShadowToast.getTextOfLatestToast());

		rows.getChildAt(0).findViewById(R.id.iv_selected).performClick();
		cart.findViewById(R.id.tv_sumit).performClick();
		Intent balance = shadowOf(cart).getNextStartedActivity();
		assertEquals(ShoppingBalanceActivity.class.getName(), balance.getComponent().getClassName());
		// The total arrives as the string form of a double ("128.0"), not with two decimals.
		assertEquals("128.0", balance.getStringExtra("totalCost"));
		assertEquals(1, balance.getExtras().getParcelableArrayList("buyList").size());
	}

	@Test
	public void editAndDoneAfterTheLinesFailToLoad() throws Exception {
		String[] user = Shop.loginAs("13800000026", "secret26");
		// The password sent is the MD5 of user[0] followed by the plain password. The new login
		// replaces the token the app holds, so the cart's load is refused.
		seed("userapi.login", "userId", "13800000026", "password", StringUtil.md5(user[0] + "secret26")); // signed in on another phone
		MainActivity main = mine();
		main.findViewById(R.id.rl_my_cart).performClick();
		MyCartActivity cart = Robolectric.buildActivity(MyCartActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// Waits for the wait dialog to close, so the rejected reply has been handled before the
		// toast is read.
		CheckoutTest.replied();
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		// Two taps turn edit mode on and off again with no lines loaded. The label must come back
		// to 编辑 and the total must stay 0.
		cart.findViewById(R.id.ll_title_right).performClick();
		cart.findViewById(R.id.ll_title_right).performClick();
		assertEquals("编辑", text(cart, R.id.tv_title_right));
		assertEquals("总金额：￥0.00", text(cart, R.id.tv_total));
	}
}
