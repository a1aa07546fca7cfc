/*
 * Drives one paid order through OrderDetailOneActivity against a stub shop server that is started
 * fresh for the test and stopped after it. The order is built with MyOrderTest's helpers and
 * marked paid on the server. The detail screen is then opened with the same extras the paid-orders
 * row passes. The test checks the shown data, the tracking link and the refund entry. It ends with
 * confirm receipt, which must toast, start OrderDetailTwoActivity with the received-order buttons,
 * and set the order's status on the server to "07".
 */
package com.obbero.bohaiexchange;

import static com.obbero.bohaiexchange.MyOrderTest.auth;
import static com.obbero.bohaiexchange.MyOrderTest.post;
import static com.obbero.bohaiexchange.MyOrderTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.obbero.bohaiexchange.mine.ApplyReturnActivity;
import com.obbero.bohaiexchange.mine.OrderDetailOneActivity;
import com.obbero.bohaiexchange.mine.OrderDetailTwoActivity;
import com.obbero.customview.NoScrollListView;
import com.obbero.stub.ShopServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J15: a paid order: its detail, 查看物流, 申请退款, confirm receipt (on to the received order's screen). */
@RunWith(RobolectricTestRunner.class)
public class PaidOrderTest {
	private ShopServer shop;

	@Before
	public void start() {
		// Shop.start stops any earlier server and starts one on a free port. It points the JVM
		// HTTP proxy at that port and drops the app's request queue, so later requests reach this
		// server.
		shop = Shop.start();
	}

	@After
	public void stop() {
		Shop.stop();
	}

	@Test
	public void detailTrackRefundThenConfirmReceipt() throws Exception {
		// u is {userId, token}; MyOrderTest.auth turns it into the signed parameters for the
		// direct server call at the end.
		String[] u = Shop.loginAs("13800000103", "secret3");
		String id = MyOrderTest.order(u, "1002");
		// Marking the order paid on the server skips the payment screens, so the detail opens in
		// the paid state.
		shop.markPaid(id);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), OrderDetailOneActivity.class) // as 已付款's row passes it
				.putExtra("orderId", id).putExtra("status", "02");
		OrderDetailOneActivity d = Robolectric.buildActivity(OrderDetailOneActivity.class, open).setup().get();
		// The goods list gets its adapter once the detail reply has been handled on the main
		// looper. await idles the looper until then, for up to 10 s.
		Shop.await(() -> ((NoScrollListView) d.findViewById(R.id.nslv_goods)).getAdapter() != null);
		View screen = d.getWindow().getDecorView();
		assertEquals("张三", text(screen, R.id.tv_name));
		assertEquals("压榨花生油 5L", text(((NoScrollListView) d.findViewById(R.id.nslv_goods)).getAdapter().getView(0, null, null), R.id.tv_title1));

		// Tracking opens the courier site as a plain ACTION_VIEW intent, so the test reads the
		// intent from the shadow instead of following it.
		d.findViewById(R.id.btn_check).performClick();
		Intent track = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, track.getAction());
		assertEquals("http://www.kuaidi100.com/", track.getDataString());

		// For a paid order the title bar's right-hand slot reads 申请退款 and starts
		// ApplyReturnActivity with the order id.
		assertEquals("申请退款", text(screen, R.id.tv_title_right));
		d.findViewById(R.id.ll_title_right).performClick();
		Intent refund = shadowOf(d).getNextStartedActivity();
		assertEquals(ApplyReturnActivity.class.getName(), refund.getComponent().getClassName());
		assertEquals(id, refund.getStringExtra("orderId"));

		d.findViewById(R.id.btn_recive).performClick();
		// Confirming receipt waits on the server's reply before starting the next screen. peek
		// leaves that intent queued for getNextStartedActivity below.
		Shop.await(() -> shadowOf(d).peekNextStartedActivity() != null);
		assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());
		OrderDetailTwoActivity two = Robolectric.buildActivity(OrderDetailTwoActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
		assertEquals(View.GONE, two.findViewById(R.id.btn_apply).getVisibility());
		assertEquals(View.GONE, two.findViewById(R.id.btn_delete).getVisibility());
		assertEquals(View.VISIBLE, two.findViewById(R.id.btn_comment).getVisibility());
		// The status is read straight from the server, so this checks the server's state and not
		// only what the screen shows.
		JSONObject detail = new JSONObject(post("orderapi.do?method=getOrderDetail&charset=gbk", auth(u) + "&orderId=" + id));
		assertEquals("07", detail.getJSONObject("data").getString("status"));
	}
}
