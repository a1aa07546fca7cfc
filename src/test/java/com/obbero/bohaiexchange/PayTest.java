/*
 * Takes one checkout into PayActivity and pays with the BEST password against a stub that answers
 * unpaid until acceptPayments is called. Setup seeds a bound BEST account, an address and one cart
 * item through CartTest's helpers, then checks out with CheckoutTest's helpers. A tap with no
 * password toasts a prompt. The next tap sends the order and hashed password but stays open, and
 * the order shows in My Orders' first list. After acceptPayments the same tap pays, closes both
 * screens, and the order moves to the rl_state2 list.
 */
package com.obbero.bohaiexchange;

import static com.obbero.bohaiexchange.CartTest.address;
import static com.obbero.bohaiexchange.CartTest.last;
import static com.obbero.bohaiexchange.CartTest.mine;
import static com.obbero.bohaiexchange.CartTest.seed;
import static com.obbero.bohaiexchange.CheckoutTest.checkoutCart;
import static com.obbero.bohaiexchange.CheckoutTest.next;
import static com.obbero.bohaiexchange.CheckoutTest.orders;
import static com.obbero.bohaiexchange.CheckoutTest.tapFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.obbero.bohaiexchange.mine.MyOrderActivity;
import com.obbero.bohaiexchange.ordercart.PayActivity;
import com.obbero.bohaiexchange.ordercart.ShoppingBalanceActivity;
import com.obbero.stub.ShopServer;
import com.obbero.utls.StringUtil;

import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J11: paying a checkout's order with the BEST password; the payment stand-in answers unpaid until the test lets it pay. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
	private ShopServer server;

	@Before
	public void start() {
		server = Shop.start();
	}

	@After
	public void stop() {
		Shop.stop();
	}

	@Test
	public void payIsUnpaidUntilThePaymentGoesThroughThenTheOrderIsPaid() throws Exception {
		Shop.loginAs("13800000025", "secret25");
		// The BEST user id B25 is the prefix that is hashed together with the typed password
		// below.
		seed("bestapi.bindBestBank", "bestUserId", "B25", "bestPassword", "x", "idCard", "110101199001010025");
		address("张三", "13900000001", "中山路1号");
		seed("cartapi.addProduct", "product", "{\"number\":\"1\",\"productId\":\"1002\"}");
		ShoppingBalanceActivity checkout = checkoutCart(1);
		tapFor(checkout.findViewById(R.id.textView14), "订单添加成功");
		PayActivity pay = next(checkout, PayActivity.class);
		String orderId = pay.getIntent().getStringExtra("orderId");
		// With the password field empty, the tap toasts a prompt for the password.
		pay.findViewById(R.id.tv_pay).performClick();
		assertEquals("请输入支付密码", ShadowToast.getTextOfLatestToast());

		((EditText) pay.findViewById(R.id.et_password)).setText("pay123");
		tapFor(pay.findViewById(R.id.tv_pay), "支付未完成");
		Map<String, String> sent = last(server, "orderPay");
		// The password is sent as the md5 of the BEST user id followed by the typed password:
		// "B25" + "pay123" gives md5("B25pay123").
		assertEquals(orderId + " " + StringUtil.md5("B25pay123"), sent.get("orderId") + " " + sent.get("bestPassword"));
		// An unpaid reply leaves PayActivity open, so the same screen is used for the retry below.
		assertFalse(pay.isFinishing());
		MainActivity main = mine();
		main.findViewById(R.id.rl_my_order).performClick();
		MyOrderActivity unpaid = next(main, MyOrderActivity.class);
		// My Orders opens on its first tab, which must list exactly this one unpaid order.
		Shop.await(() -> orders(unpaid).equals(Arrays.asList(orderId)));

		server.acceptPayments();
		tapFor(pay.findViewById(R.id.tv_pay), "支付成功");
		assertTrue(checkout.isFinishing() && pay.isFinishing());
		MyOrderActivity list = next(pay, MyOrderActivity.class);
		// The list opened after paying starts on a tab with no rows; the paid order appears after
		// rl_state2 is tapped.
		assertEquals(0, orders(list).size());
		list.findViewById(R.id.rl_state2).performClick();
		Shop.await(() -> orders(list).equals(Arrays.asList(orderId)));
	}
}
