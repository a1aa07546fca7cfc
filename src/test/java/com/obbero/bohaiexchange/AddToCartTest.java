/*
 * Robolectric test of adding products to the cart from their detail page: first while logged out,
 * then with a chosen spec and quantity, then with no spec. product and confirm are package-visible
 * for other tests. The final check reads the cart list through CartTest.seed and compares each
 * line's fields.
 */
package com.obbero.bohaiexchange;

import static com.obbero.bohaiexchange.CartTest.popup;
import static com.obbero.bohaiexchange.CartTest.seed;
import static com.obbero.bohaiexchange.CartTest.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.obbero.bohaiexchange.main.GoodDetailActivity;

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

/** J7: 加入购物车 from a product's page, with and without a spec, with a quantity; login first. */
@RunWith(RobolectricTestRunner.class)
public class AddToCartTest {
	@Before
	public void start() {
		Shop.start();
	}

	@After
	public void stop() {
		Shop.stop();
	}

	/** A product's page as the home list opens it, once the product has arrived. */
	static GoodDetailActivity product(String productId, String name) {
		// The productId and unit extras are the ones a product page is opened with from the home
		// list.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), GoodDetailActivity.class);
		i.putExtra("productId", productId);
		i.putExtra("unit", "袋");
		GoodDetailActivity d = Robolectric.buildActivity(GoodDetailActivity.class, i).setup().get();
		// Waits until the product name is shown, so the page's data has loaded before anyone taps
		// it.
		Shop.await(() -> name.equals(text(d, R.id.tv_goodname)));
		return d;
	}

	/** Taps 确定 in the product's popup and waits for the toast. */
	static void confirm(View pop, String toast) {
		// Clearing old toasts first means an earlier "加入成功" cannot satisfy the wait for this one.
		ShadowToast.reset();
		pop.findViewById(R.id.tv_next).performClick();
		Shop.await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void addsWithASpecAndAQuantityAndWithoutASpec() throws Exception {
		product("1001", "东北大米").findViewById(R.id.tv_intocart).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

		Shop.loginAs("13800000021", "secret21");
		product("1001", "东北大米").findViewById(R.id.tv_intocart).performClick();
		View pop = popup();
		((GridView) pop.findViewById(R.id.gv_size)).performItemClick(null, 1, 1);
		assertEquals("10kg/袋装", text(pop, R.id.tv_xinghao));
		assertEquals("￥109.00", text(pop, R.id.tv_jiageone));
		pop.findViewById(R.id.iv_add).performClick();
		pop.findViewById(R.id.iv_add).performClick();
		pop.findViewById(R.id.iv_jian).performClick();
		// The count starts at 1: two taps on iv_add make 3, one on iv_jian makes 2.
		assertEquals("2", text(pop, R.id.tv_number));
		confirm(pop, "加入成功");

		product("1002", "压榨花生油 5L").findViewById(R.id.tv_intocart).performClick();
		assertEquals("￥89.90", text(popup(), R.id.tv_jiageone));
		confirm(popup(), "加入成功");

		JSONArray cart = seed("cartapi.listProducts").getJSONArray("data");
		assertEquals(2, cart.length());
		assertEquals("1001 2 10kg 109.00 model", line(cart, 0));
		// The double space is the empty specValue1 of a product added without a spec, and its type
		// is "0" where the spec line has "model".
		assertEquals("1002 1  89.90 0", line(cart, 1));
	}

	private static String line(JSONArray cart, int i) throws Exception {
		JSONObject l = cart.getJSONObject(i);
		// Joins productId, number, specValue1, unitPrice and type with single spaces, e.g. "1001 2
		// 10kg 109.00 model".
		return l.getString("productId") + " " + l.getString("number") + " " + l.getString("specValue1") + " " + l.getString("unitPrice") + " " + l.getString("type");
	}
}
