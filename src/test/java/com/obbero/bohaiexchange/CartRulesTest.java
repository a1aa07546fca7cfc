/*
 * Checks two rules of the cart and checkout under Robolectric, with the ShopServer from Shop.start
 * running for each test and stopped after it. The first test feeds hand-built line maps, one of
 * type "0" and one of type "model", to the three cart adapters and to
 * MyCartActivity.getProductJson. It expects the spec views hidden and no modelNo key for the first
 * line, and the spec views shown and modelNo present for the second. The second test follows the
 * account entry on 我的 to BindBestActivity and taps bind while filling the fields one at a time. It
 * expects one toast per missing field and no bindBestBank request at all.
 */
package com.obbero.bohaiexchange;

import static com.obbero.bohaiexchange.CartTest.mine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;

import com.obbero.bohaiexchange.adapter.MyCartAdapter;
import com.obbero.bohaiexchange.adapter.MyCartEditAdapter;
import com.obbero.bohaiexchange.adapter.ShoppingBalanceAdapter;
import com.obbero.bohaiexchange.ordercart.BindBestActivity;
import com.obbero.bohaiexchange.ordercart.MyCartActivity;
import com.obbero.stub.ShopServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules the cart and checkout rest on: lines without a spec, and an account not yet bound. */
@RunWith(RobolectricTestRunner.class)
public class CartRulesTest {
	/**
	 * Set before each test; the second test scans its recorded requests.
	 */
	private ShopServer server;
	private final Context c = RuntimeEnvironment.getApplication();

	@Before
	public void start() {
		server = Shop.start();
	}

	@After
	public void stop() {
		Shop.stop();
	}

	/**
	 * Every line built here has the same ids and both spec name/value pairs filled, so only type,
	 * price and quantity change between calls.
	 */
	private static HashMap<String, Object> line(String type, String unitPrice, String number) {
		HashMap<String, Object> m = new HashMap<String, Object>();
		m.put("id", "7");
		m.put("productId", "1001");
		m.put("type", type);
		m.put("unitPrice", unitPrice);
		m.put("number", number);
		m.put("specName1", "规格");
		m.put("specValue1", "5kg");
		m.put("specName2", "型号");
		m.put("specValue2", "袋装");
		return m;
	}

	/**
	 * Inflates a fresh row with no view to recycle and no parent, so the result shows how a row is
	 * first bound rather than how a reused row is reset.
	 */
	private static int shown(BaseAdapter a, int position, int id) {
		return a.getView(position, null, null).findViewById(id).getVisibility();
	}

	@Test
	public void aLineWithoutASpecShowsAndSendsNone() throws Exception {
		ArrayList<Object> lines = new ArrayList<Object>();
		lines.add(line("0", "89.90", "1"));
		lines.add(line("model", "59.00", "2"));
		// Both lines carry identical spec fields, so any difference in visibility between rows 0
		// and 1 comes from the type alone.
		assertEquals(View.GONE, shown(new MyCartAdapter(c, lines), 0, R.id.tv_color));
		assertEquals(View.VISIBLE, shown(new MyCartAdapter(c, lines), 1, R.id.tv_color));
		assertEquals(View.GONE, shown(new MyCartEditAdapter(c, lines, null), 0, R.id.tv_color_size));
		assertEquals(View.VISIBLE, shown(new MyCartEditAdapter(c, lines, null), 1, R.id.tv_color_size));
		assertEquals(View.GONE, shown(new ShoppingBalanceAdapter(c, lines), 0, R.id.textView2));
		assertEquals(View.VISIBLE, shown(new ShoppingBalanceAdapter(c, lines), 1, R.id.textView3));
		// getProductJson is an instance method, so a fully set-up cart screen is built first just
		// to call it.
		MyCartActivity cart = Robolectric.buildActivity(MyCartActivity.class).setup().get();
		assertFalse(cart.getProductJson(line("0", "89.90", "1")).has("modelNo"));
		assertTrue(cart.getProductJson(line("model", "59.00", "2")).has("modelNo"));
	}

	@Test
	public void anUnboundAccountIsSentToBindingWhichWantsEveryField() {
		Shop.loginAs("13800000027", "secret27");
		MainActivity main = mine();
		main.findViewById(R.id.rl_tie_account).performClick();
		// The click starts the next screen asynchronously, so the test waits until Robolectric has
		// recorded the started intent before building BindBestActivity from it.
		Shop.await(() -> shadowOf(main).peekNextStartedActivity() != null);
		BindBestActivity bind = Robolectric.buildActivity(BindBestActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		bind.findViewById(R.id.tv_bind).performClick();
		// The fields are checked in a fixed order (member id, then password, then ID number), so
		// filling one field moves the toast on to the next.
		assertEquals("会员id不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) bind.findViewById(R.id.et_best_user_id)).setText("B27");
		bind.findViewById(R.id.tv_bind).performClick();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) bind.findViewById(R.id.et_password)).setText("best27");
		bind.findViewById(R.id.tv_bind).performClick();
		assertEquals("证件号码不能为空", ShadowToast.getTextOfLatestToast());
		// All three taps stop at validation, so the server must never have received bindBestBank.
		for (Map<String, String> r : server.requests()) assertFalse("bindBestBank".equals(r.get("method")));
	}
}
