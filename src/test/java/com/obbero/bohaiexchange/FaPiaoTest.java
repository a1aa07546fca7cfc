/*
 * Checks the invoice details chosen during checkout. A one-product cart goes to the checkout
 * screen, which starts the invoice screen for a result. The test first tries to continue with no
 * title, then fills in title, type and content. It hands the invoice screen's result back to the
 * checkout screen by hand and checks the labels there. Placing the order must then send these
 * fields in saveOrder's inputData.
 */
package com.obbero.bohaiexchange;

import static com.obbero.bohaiexchange.CartTest.address;
import static com.obbero.bohaiexchange.CartTest.last;
import static com.obbero.bohaiexchange.CartTest.seed;
import static com.obbero.bohaiexchange.CartTest.text;
import static com.obbero.bohaiexchange.CheckoutTest.checkoutCart;
import static com.obbero.bohaiexchange.CheckoutTest.tapFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.obbero.bohaiexchange.main.FaPiaoInfoActivity;
import com.obbero.bohaiexchange.ordercart.ShoppingBalanceActivity;
import com.obbero.stub.ShopServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** J10: invoice info picked from checkout: title, type and content handed back and sent with the order. */
@RunWith(RobolectricTestRunner.class)
public class FaPiaoTest {
	private ShopServer server;

	@Before
	public void start() {
		server = Shop.start();
	}

	@After
	public void stop() {
		Shop.stop();
	}

	/**
	 * Whether the radio button with this id is checked on the invoice screen.
	 */
	private static boolean checked(FaPiaoInfoActivity f, int id) {
		return ((RadioButton) f.findViewById(id)).isChecked();
	}

	@Test
	public void invoiceChosenGoesBackToCheckoutAndIntoTheOrder() throws Exception {
		Shop.loginAs("13800000024", "secret24");
		address("张三", "13900000001", "中山路1号");
		seed("cartapi.addProduct", "product", "{\"number\":\"1\",\"productId\":\"1002\"}");
		ShoppingBalanceActivity b = checkoutCart(1);
		b.findViewById(R.id.ll_fapiao_info).performClick();
		// Started for a result; the same intent goes to receiveResult later so the checkout screen
		// can match the reply to its request.
		ShadowActivity.IntentForResult f = shadowOf(b).getNextStartedActivityForResult();
		FaPiaoInfoActivity fp = Robolectric.buildActivity(FaPiaoInfoActivity.class, f.intent).setup().get();
		fp.findViewById(R.id.tv_next).performClick();
		// With an empty title nothing is returned; only the prompt toast appears.
		assertEquals("请填写发票抬头", ShadowToast.getTextOfLatestToast());

		((EditText) fp.findViewById(R.id.et_title)).setText("渤海贸易公司");
		fp.findViewById(R.id.rb_company).performClick();
		fp.findViewById(R.id.rb_zengzhi).performClick();
		fp.findViewById(R.id.rb_haocai).performClick();
		// Joins all six checked states into one string so a failure shows them together; the three
		// tapped buttons must be checked and the other three unchecked.
		assertEquals("false true false true false true", checked(fp, R.id.rb_person) + " " + checked(fp, R.id.rb_company) + " "
				+ checked(fp, R.id.rb_putong) + " " + checked(fp, R.id.rb_zengzhi) + " " + checked(fp, R.id.rb_mingxi) + " " + checked(fp, R.id.rb_haocai));
		fp.findViewById(R.id.tv_next).performClick();
		// Robolectric does not pass results between activities on its own, so the invoice screen's
		// result code and intent are delivered to the checkout screen directly.
		shadowOf(b).receiveResult(f.intent, shadowOf(fp).getResultCode(), shadowOf(fp).getResultIntent());
		assertEquals("发票抬头：渤海贸易公司", text(b, R.id.tv_fp_title));
		assertEquals("发票类型：增值", text(b, R.id.tv_type));
		assertEquals("发票内容：耗材", text(b, R.id.tv_content));
		// tv_fapiaoinfo is hidden once invoice details have been set.
		assertEquals(View.GONE, b.findViewById(R.id.tv_fapiaoinfo).getVisibility());

		tapFor(b.findViewById(R.id.ll_title_right), "订单添加成功");
		JSONObject in = new JSONObject(last(server, "saveOrder").get("inputData"));
		// invoice, orderType and payType are checked together with the chosen fields, using the
		// values this order must carry.
		assertEquals("渤海贸易公司 增值 耗材 1 2 02", in.getString("invoiceTitle") + " " + in.getString("invoiceNote") + " " + in.getString("invoiceContent")
				+ " " + in.getString("invoice") + " " + in.getString("orderType") + " " + in.getString("payType"));
	}
}
