/*
 * Checks checkout from the cart and from buy-now on the ShopServer, and holds helpers for waiting,
 * opening the next screen, picking an address and reading order numbers. In the cart test the
 * default address appears first, a picked address replaces it, and backing out of the picker keeps
 * it. Pay later then sends that address in saveOrder and opens the unpaid order list. In the
 * buy-now test, having no address blocks the order until one is added and picked. Submitting then
 * opens the pay screen with the new order's id, its total and the bound member id.
 */
package com.obbero.bohaiexchange;

import static com.obbero.bohaiexchange.CartTest.address;
import static com.obbero.bohaiexchange.CartTest.last;
import static com.obbero.bohaiexchange.CartTest.openCart;
import static com.obbero.bohaiexchange.CartTest.popup;
import static com.obbero.bohaiexchange.CartTest.seed;
import static com.obbero.bohaiexchange.CartTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.obbero.bohaiexchange.main.GoodDetailActivity;
import com.obbero.bohaiexchange.mine.MyAddressActivity;
import com.obbero.bohaiexchange.mine.MyOrderActivity;
import com.obbero.bohaiexchange.ordercart.MyCartActivity;
import com.obbero.bohaiexchange.ordercart.PayActivity;
import com.obbero.bohaiexchange.ordercart.ShoppingBalanceActivity;
import com.obbero.bohaiexchange.ordercart.ShoppingBalanceTwoActivity;
import com.obbero.stub.ShopServer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J9: checkout from the cart and buy-now: default or picked address, pay later, or submit and pay. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {
	private ShopServer server;

	@Before
	public void start() {
		server = Shop.start();
	}

	@After
	public void stop() {
		Shop.stop();
	}

	/** Waits until the screen's wait dialog is gone, i.e. its reply has been handled. */
	static void replied() {
		// Replies are handled after the wait dialog closes, so the dialog no longer showing means
		// the handling has finished.
		Shop.await(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Builds the screen the activity started last and waits for its first reply. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		// The class is asserted first, so landing on the wrong screen fails with a clear message
		// rather than inside setup.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		T a = Robolectric.buildActivity(cls, i).setup().get();
		replied();
		return a;
	}

	/** 去结算 in the cart, with every line selected. */
	static ShoppingBalanceActivity checkoutCart(int lines) {
		MyCartActivity cart = openCart(lines);
		cart.findViewById(R.id.tv_sumit).performClick();
		return next(cart, ShoppingBalanceActivity.class);
	}

	/** 立即购买 on a product's page with this quantity and the spec at this place (0: the first, or none), then 确定. */
	static ShoppingBalanceTwoActivity buyNow(String productId, String name, int spec, int number) {
		GoodDetailActivity d = AddToCartTest.product(productId, name);
		// Opens the purchase popup of 立即购买.
		d.findViewById(R.id.tv_shifouhas4).performClick();
		View pop = popup();
		// Index 0 leaves the popup's default choice, and any other index taps that spec.
		if (spec > 0) ((GridView) pop.findViewById(R.id.gv_size)).performItemClick(null, spec, spec);
		// Quantity starts at one, so number 3 means two taps on +.
		for (int i = 1; i < number; i++) pop.findViewById(R.id.iv_add).performClick();
		pop.findViewById(R.id.tv_next).performClick();
		return next(d, ShoppingBalanceTwoActivity.class);
	}

	/** Opens the address picker from checkout and taps a row, or backs out (row -1); hands the result back. */
	static void pick(Activity checkout, int row) {
		checkout.findViewById(R.id.ll_recieve_info).performClick();
		// Records the intent used for the result, so the result can be routed back to it at the
		// end.
		ShadowActivity.IntentForResult f = shadowOf(checkout).getNextStartedActivityForResult();
		MyAddressActivity picker = Robolectric.buildActivity(MyAddressActivity.class, f.intent).setup().get();
		ListView rows = (ListView) picker.findViewById(R.id.lv_content);
		// Waits for the picker's address list to load before acting on it.
		replied();
		if (row < 0) {
			picker.onBackPressed();
		} else {
			Shop.await(() -> rows.getChildCount() > row);
			rows.performItemClick(rows.getChildAt(row), row, row);
		}
		// Activities built separately do not pass results to each other here, so the picker's
		// result code and data are delivered to checkout by hand.
		shadowOf(checkout).receiveResult(f.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** Taps a view and waits for this toast. */
	static void tapFor(View v, String toast) {
		// Clearing the toasts first keeps an earlier toast from satisfying the wait.
		ShadowToast.reset();
		v.performClick();
		Shop.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/** The order numbers a MyOrderActivity shows. */
	static List<String> orders(MyOrderActivity a) {
		ListView l = (ListView) a.findViewById(R.id.xlv_orders1);
		List<String> nos = new ArrayList<String>();
		for (int i = 0; i < l.getChildCount(); i++) {
			View no = l.getChildAt(i).findViewById(R.id.tv_order_no);
			// Rows without an order number view are skipped.
			if (no != null) nos.add(text(l.getChildAt(i), R.id.tv_order_no));
		}
		return nos;
	}

	@Test
	public void cartOrderToAPickedAddressPaidLater() throws Exception {
		Shop.loginAs("13800000022", "secret22");
		address("张三", "13900000001", "中山路1号");
		address("李四", "13900000002", "天河路2号");
		seed("cartapi.addProduct", "product", "{\"number\":\"2\",\"productId\":\"1002\"}");
		// One line of 2 × 89.90 = 179.80.
		ShoppingBalanceActivity b = checkoutCart(1);
		// The first address saved is the default, so it is shown without picking.
		assertEquals("收货人：张三", text(b, R.id.tv_name));
		assertEquals("地   址：广东省广州市天河区中山路1号", text(b, R.id.tv_address));
		assertEquals("总额：￥179.80", text(b, R.id.textView13));
		View line = ((ListView) b.findViewById(R.id.listView1)).getChildAt(0);
		assertEquals("压榨花生油 5L", text(line, R.id.textView1));
		assertEquals("数量：2", text(line, R.id.textView4));
		assertEquals("价格：￥179.80", text(line, R.id.textView5));

		// Row 1 switches to the second address. Backing out of the picker afterwards leaves that
		// choice in place.
		pick(b, 1);
		assertEquals("收货人：李四", text(b, R.id.tv_name));
		assertEquals("电   话：13900000002", text(b, R.id.tv_phone));
		pick(b, -1);
		assertEquals("收货人：李四", text(b, R.id.tv_name));

		// The title button places the order without paying. saveOrder must carry the picked
		// address, not the default one.
		tapFor(b.findViewById(R.id.ll_title_right), "订单添加成功");
		JSONObject to = new JSONObject(last(server, "saveOrder").get("inputData")).getJSONObject("orderConsigneeAddress");
		assertEquals("李四 广东省广州市天河区天河路2号", to.getString("name") + " " + to.getString("address"));
		MyOrderActivity unpaid = next(b, MyOrderActivity.class);
		Shop.await(() -> orders(unpaid).size() == 1);
		// The unpaid order list asks the server with pageType 1.
		assertEquals("1", last(server, "getOrderList").get("pageType"));
	}

	@Test
	public void buyNowNeedsAnAddressThenSubmitsAndGoesToPay() throws Exception {
		Shop.loginAs("13800000023", "secret23");
		// Binds the member account first, so its id is passed on to the pay screen below.
		seed("bestapi.bindBestBank", "bestUserId", "B23", "bestPassword", "x", "idCard", "110101199001010023");
		ShoppingBalanceTwoActivity b = buyNow("1011", "牛肉干", 1, 3);
		assertEquals("数量：3", text(b, R.id.textView4));
		assertEquals("价格：￥115.50", text(b, R.id.textView5)); // three of 麻辣 200g at 38.50
		assertEquals("总额：￥115.50", text(b, R.id.textView13));
		// This user has no address yet, so the prompt to add shipping info is shown.
		assertEquals(View.VISIBLE, b.findViewById(R.id.tv_shouhuo_info).getVisibility());
		pick(b, -1);
		// Without an address, ordering is refused with a toast.
		tapFor(b.findViewById(R.id.ll_title_right), "请完善收货信息");

		address("张三", "13900000001", "中山路1号");
		pick(b, 0);
		assertEquals("收货人：张三", text(b, R.id.tv_name));
		// textView14 submits the order and leads to PayActivity.
		tapFor(b.findViewById(R.id.textView14), "订单添加成功");
		PayActivity pay = next(b, PayActivity.class);
		// Reads the new order's id from the server, so the pay screen's order number can be
		// compared with it.
		String orderId = seed("orderapi.getOrderList", "pageType", "1").getJSONArray("data").getJSONObject(0).getString("orderId");
		assertEquals("订单编号：" + orderId, text(pay, R.id.tv_shopname));
		assertEquals("订单总额：115.50", text(pay, R.id.tv_total));
		assertEquals("B23", pay.getIntent().getStringExtra("bestUserId"));
	}
}
