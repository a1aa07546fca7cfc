/*
 * Robolectric test of binding a BEST trading account from checkout. The submit tap raises a
 * question dialog, whose confirm button opens BindBestActivity, and a successful bind lets the
 * same submit create the order and open PayActivity. The bindBestBank request the server recorded
 * is checked, including the hashed password, and the 我的 tab's bind row is checked last. Helpers
 * come from CartTest and CheckoutTest, so the address, cart and checkout are set up the way those
 * tests do it.
 */
package com.obbero.bohaiexchange;

import static com.obbero.bohaiexchange.CartTest.address;
import static com.obbero.bohaiexchange.CartTest.last;
import static com.obbero.bohaiexchange.CartTest.mine;
import static com.obbero.bohaiexchange.CartTest.seed;
import static com.obbero.bohaiexchange.CartTest.text;
import static com.obbero.bohaiexchange.CheckoutTest.checkoutCart;
import static com.obbero.bohaiexchange.CheckoutTest.next;
import static com.obbero.bohaiexchange.CheckoutTest.tapFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.obbero.bohaiexchange.ordercart.BindBestActivity;
import com.obbero.bohaiexchange.ordercart.PayActivity;
import com.obbero.bohaiexchange.ordercart.ShoppingBalanceActivity;
import com.obbero.stub.ShopServer;
import com.obbero.utls.StringUtil;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J12: binding the BEST account from checkout's dialog; checkout then goes on to pay, and 我的's 绑定银行 says so. */
@RunWith(RobolectricTestRunner.class)
public class BindBestTest {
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
	public void bindFromCheckoutThenPay() throws Exception {
		Shop.loginAs("13800000026", "secret26");
		// Sets up an address and a one-item cart first, so checkout can reach the submit button.
		address("张三", "13900000001", "中山路1号");
		seed("cartapi.addProduct", "product", "{\"number\":\"1\",\"productId\":\"1002\"}");
		ShoppingBalanceActivity b = checkoutCart(1);
		b.findViewById(R.id.textView14).performClick();
		// The wait skips any ProgressDialog, so it only ends on the question dialog.
		Shop.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("支付需授权交易商账号，是否授权？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		BindBestActivity bind = Robolectric.buildActivity(BindBestActivity.class, shadowOf(b).getNextStartedActivity()).setup().get();
		// The bind screen shows the name from the address made above.
		assertEquals("张三", text(bind, R.id.tv_username));
		((EditText) bind.findViewById(R.id.et_best_user_id)).setText("B26");
		((EditText) bind.findViewById(R.id.et_password)).setText("best26");
		((EditText) bind.findViewById(R.id.et_id_code)).setText("110101199001010026");
		tapFor(bind.findViewById(R.id.tv_bind), "授权成功");
		assertTrue(bind.isFinishing());
		Map<String, String> sent = last(server, "bindBestBank");
		// The password is sent as StringUtil.md5 of the user id followed by the password, "B26" +
		// "best26", while the user id and ID card go as typed.
		assertEquals("B26 " + StringUtil.md5("B26best26") + " 110101199001010026", sent.get("bestUserId") + " " + sent.get("bestPassword") + " " + sent.get("idCard"));

		// A second tap on the same submit button now creates the order instead of asking to bind.
		tapFor(b.findViewById(R.id.textView14), "订单添加成功");
		// The bound account id reaches the pay screen as the bestUserId extra.
		assertEquals("B26", next(b, PayActivity.class).getIntent().getStringExtra("bestUserId"));

		MainActivity main = mine();
		// After binding, the 我的 tab's bind row answers with the already-bound toast.
		tapFor(main.findViewById(R.id.rl_tie_account), "已授权");
	}
}
