package com.obbero.bohaiexchange;

import static com.obbero.bohaiexchange.CartTest.address;
import static com.obbero.bohaiexchange.CartTest.last;
import static com.obbero.bohaiexchange.CartTest.mine;
import static com.obbero.bohaiexchange.CartTest.seed;
import static com.obbero.bohaiexchange.CartTest.text;
import static com.obbero.bohaiexchange.CheckoutTest.next;
import static com.obbero.bohaiexchange.CheckoutTest.orders;
import static com.obbero.bohaiexchange.CheckoutTest.tapFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.obbero.bohaiexchange.mine.MyOrderActivity;
import com.obbero.bohaiexchange.ordercart.PayActivity;
import com.obbero.stub.ShopServer;
import com.obbero.utls.StringUtil;

import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J11: paying an order with the BEST password; the payment stand-in answers unpaid until the test marks it paid. */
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
	public void payShowsTheStandInsAnswerAndAPaidOrderIsInPaid() throws Exception {
		Shop.loginAs("13800000025", "secret25");
		seed("bestapi.bindBestBank", "bestUserId", "B25", "bestPassword", "x", "idCard", "110101199001010025");
		address("张三", "13900000001", "中山路1号");
		String orderId = seed("orderapi.saveOrderOneKey", "inputData", "{\"orderConsigneeAddress\":{\"name\":\"张三\",\"address\":\"中山路1号\"},"
				+ "\"oneKeyProduct\":{\"productId\":\"1002\",\"number\":1}}").getString("data");
		// the extras ShoppingBalanceActivity passes after saveOrder
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class);
		i.putExtra("bestUserId", "B25");
		i.putExtra("orderId", orderId);
		i.putExtra("total", "99.90");
		i.putExtra("affixation", "10.00");
		i.putExtra("productCost", "89.90");
		i.putExtra("haveSubOrders", "false");
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, i).setup().get();
		assertEquals("订单编号：" + orderId, text(pay, R.id.tv_shopname));
		assertEquals("订单总额：99.90 订单运费：10.00 商品总额：89.90",
				text(pay, R.id.tv_total) + " " + text(pay, R.id.tv_yunfei) + " " + text(pay, R.id.tv_shangpin));
		pay.findViewById(R.id.tv_pay).performClick();
		assertEquals("请输入支付密码", ShadowToast.getTextOfLatestToast());

		((EditText) pay.findViewById(R.id.et_password)).setText("pay123");
		tapFor(pay.findViewById(R.id.tv_pay), "支付未完成");
		Map<String, String> sent = last(server, "orderPay");
		assertEquals(orderId + " " + StringUtil.md5("B25pay123"), sent.get("orderId") + " " + sent.get("bestPassword"));
		assertFalse(pay.isFinishing());

		server.markPaid(orderId);
		MainActivity main = mine();
		main.findViewById(R.id.rl_my_order).performClick();
		MyOrderActivity list = next(main, MyOrderActivity.class);
		assertEquals(0, orders(list).size());
		list.findViewById(R.id.rl_state2).performClick();
		Shop.await(() -> orders(list).equals(Arrays.asList(orderId)));
	}
}
