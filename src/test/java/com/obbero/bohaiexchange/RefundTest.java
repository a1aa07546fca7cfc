/*
 * Opens ApplyReturnActivity for a paid order, as 申请退款 does. An empty reason must be refused with a
 * toast. A typed reason holding spaces and an ampersand must be sent unchanged. The test reads the
 * last request the stub recorded, then asks the server for the order detail to see its status name
 * change.
 */
package com.obbero.bohaiexchange;

import static com.obbero.bohaiexchange.MyOrderTest.auth;
import static com.obbero.bohaiexchange.MyOrderTest.post;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.obbero.bohaiexchange.mine.ApplyReturnActivity;
import com.obbero.stub.ShopServer;

import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J17: a refund for a paid order; the typed reason reaches the shop intact. */
@RunWith(RobolectricTestRunner.class)
public class RefundTest {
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
	public void typedReasonArrivesIntact() throws Exception {
		String[] u = Shop.loginAs("13800000105", "secret5");
		String id = MyOrderTest.order(u, "1002");
		shop.markPaid(id);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ApplyReturnActivity.class).putExtra("orderId", id); // from 申请退款 (J15)
		ApplyReturnActivity r = Robolectric.buildActivity(ApplyReturnActivity.class, open).setup().get();
		r.findViewById(R.id.ll_title_right).performClick();
		assertEquals("请填写退款理由", ShadowToast.getTextOfLatestToast());

		EditText reason = (EditText) r.findViewById(R.id.et_apply);
		// An unencoded & would split the form body and cut the reason short, so this text checks
		// that the reason reaches the server whole.
		reason.setText("质量问题 & 不想要了");
		r.findViewById(R.id.ll_title_right).performClick();
		Shop.await(() -> "申请退款成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful request clears the reason field.
		assertEquals("", reason.getText().toString());
		// The stub records requests in arrival order, so the last one is the refund just sent.
		Map<String, String> sent = shop.requests().get(shop.requests().size() - 1);
		assertEquals("applyReturnMoney", sent.get("method"));
		assertEquals("质量问题 & 不想要了", sent.get("reason"));
		JSONObject detail = new JSONObject(post("orderapi.do?method=getOrderDetail&charset=gbk", auth(u) + "&orderId=" + id));
		assertEquals("退款申请中", detail.getJSONObject("data").getString("statusName"));
	}
}
