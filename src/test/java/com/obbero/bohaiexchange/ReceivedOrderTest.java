/*
 * Sets up two orders straight through the server: one paid, received and with a return request,
 * and one cancelled. Both are then checked from MyOrderActivity. The received order lists under
 * rl_state2. Its OrderDetailTwoActivity opens the review with its single item and opens the
 * return/exchange screen with the order id. It deletes the order after a confirm dialog. The
 * cancelled order lists under rl_state3, and its detail hides the whole button bar.
 */
package com.obbero.bohaiexchange;

import static com.obbero.bohaiexchange.MyOrderTest.auth;
import static com.obbero.bohaiexchange.MyOrderTest.post;
import static com.obbero.bohaiexchange.MyOrderTest.row;
import static com.obbero.bohaiexchange.MyOrderTest.rows;
import static com.obbero.bohaiexchange.MyOrderTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.obbero.bohaiexchange.mine.ApplyServiceActivity;
import com.obbero.bohaiexchange.mine.EvaluateActivity;
import com.obbero.bohaiexchange.mine.MyOrderActivity;
import com.obbero.bohaiexchange.mine.OrderDetailTwoActivity;
import com.obbero.customview.NoScrollListView;
import com.obbero.stub.ShopServer;

import java.net.URLEncoder;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J16: a received order (review, return/exchange, delete) and a cancelled one (no buttons). */
@RunWith(RobolectricTestRunner.class)
public class ReceivedOrderTest {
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
	public void receivedOrderOpensReviewAndReturnAndIsDeleted() throws Exception {
		String[] u = Shop.loginAs("13800000104", "secret4");
		String id = MyOrderTest.order(u, "1002");
		shop.markPaid(id);
		MyOrderTest.receive(u, id);
		// Type and reason are URL-encoded in GBK to match the charset=gbk the request declares.
		post("orderapi.do?method=returnReplaceProduct&charset=gbk", auth(u) + "&orderId=" + id + "&type=" + URLEncoder.encode("退货", "GBK")
				+ "&reasons=" + URLEncoder.encode("尺寸不合适", "GBK")); // J18 once before: "08"
		String cancelled = MyOrderTest.order(u, "1005");
		post("orderapi.do?method=cancel&charset=gbk", auth(u) + "&orderId=" + cancelled + "&reason=zanwu");

		MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.xlv_orders1);
		a.findViewById(R.id.rl_state2).performClick();
		// Exactly one row shows that the cancelled order is not listed under this tab.
		Shop.await(() -> rows(list) == 1);
		// Robolectric records the started intent without starting the activity, so the test builds
		// OrderDetailTwoActivity itself from that intent.
		row(list, 0).findViewById(R.id.item_order).performClick();
		Intent open = shadowOf(a).getNextStartedActivity();
		OrderDetailTwoActivity d = Robolectric.buildActivity(OrderDetailTwoActivity.class, open).setup().get();
		Shop.await(() -> ((NoScrollListView) d.findViewById(R.id.nslv_goods)).getAdapter() != null);
		assertEquals("张三", text(d.getWindow().getDecorView(), R.id.tv_name));

		// With one item the review button goes straight to EvaluateActivity. The items travel as a
		// parcelable list of HashMaps under detailList.
		d.findViewById(R.id.btn_comment).performClick(); // one item: straight to the review
		Intent review = shadowOf(d).getNextStartedActivity();
		assertEquals(EvaluateActivity.class.getName(), review.getComponent().getClassName());
		assertEquals("1002", ((HashMap) review.getExtras().getParcelableArrayList("detailList").get(0)).get("productId"));
		d.findViewById(R.id.btn_apply).performClick();
		Intent apply = shadowOf(d).getNextStartedActivity();
		assertEquals(ApplyServiceActivity.class.getName(), apply.getComponent().getClassName());
		assertEquals(id, apply.getStringExtra("orderId"));

		d.findViewById(R.id.btn_delete).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要删除该订单?", String.valueOf(shadowOf(ask).getMessage()));
		// The positive button sends the delete; the detail finishes once the reply arrives, which
		// await waits for.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Shop.await(d::isFinishing);
		assertEquals("订单删除成功", ShadowToast.getTextOfLatestToast());
		// Robolectric does not pass results between activities by itself. The detail's result
		// intent is handed back to the list as RESULT_OK for the intent that opened it, and the
		// list then drops the row.
		shadowOf(a).receiveResult(open, Activity.RESULT_OK, shadowOf(d).getResultIntent());
		assertEquals(0, rows(list));

		a.findViewById(R.id.rl_state3).performClick();
		Shop.await(() -> rows(list) == 1);
		row(list, 0).findViewById(R.id.item_order).performClick();
		OrderDetailTwoActivity c = Robolectric.buildActivity(OrderDetailTwoActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		// The cancelled order's button bar is INVISIBLE rather than GONE, so the check must match
		// that exact value.
		assertEquals(View.INVISIBLE, c.findViewById(R.id.ll_buttom1).getVisibility());
	}
}
