/*
 * Opens ApplyServiceActivity for a paid and received order and checks the return-or-exchange
 * request. With no reason, the title-bar button toasts a prompt. After choosing rb_apply2 and
 * typing a reason, the stub's last request must carry method returnReplaceProduct, type 换货 and the
 * reason exactly as typed.
 */
package com.obbero.bohaiexchange;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.obbero.bohaiexchange.mine.ApplyServiceActivity;
import com.obbero.stub.ShopServer;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J18: return or exchange for a received order; the chosen type and the typed reason are sent. */
@RunWith(RobolectricTestRunner.class)
public class ReturnServiceTest {
	private ShopServer shop;

	@Before
	public void start() {
		shop = Shop.start();
	}

	@After
	public void stop() {
		Shop.stop();
	}

	@Test
	public void chosenTypeAndTypedReasonAreSent() throws Exception {
		String[] u = Shop.loginAs("13800000106", "secret6");
		String id = MyOrderTest.order(u, "1002");
		shop.markPaid(id);
		MyOrderTest.receive(u, id);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ApplyServiceActivity.class).putExtra("orderId", id); // from 申请退换货 (J16)
		ApplyServiceActivity s = Robolectric.buildActivity(ApplyServiceActivity.class, open).setup().get();
		s.findViewById(R.id.ll_title_right).performClick();
		// Before any type is chosen, the prompt already asks for an exchange reason.
		assertEquals("请填写换货理由", ShadowToast.getTextOfLatestToast());

		// This is what makes the sent type 换货, the exchange option.
		s.findViewById(R.id.rb_apply2).performClick(); // 换货
		((EditText) s.findViewById(R.id.et_apply)).setText("颜色不对，想换一个");
		s.findViewById(R.id.ll_title_right).performClick();
		// The success toast reads 申请退货成功 even when an exchange was chosen.
		Shop.await(() -> "申请退货成功".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, String> sent = shop.requests().get(shop.requests().size() - 1);
		assertEquals("returnReplaceProduct", sent.get("method"));
		assertEquals("换货", sent.get("type"));
		assertEquals("颜色不对，想换一个", sent.get("reasons"));
	}
}
