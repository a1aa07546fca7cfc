package com.obbero.bohaiexchange;

import static com.obbero.bohaiexchange.MyOrderTest.auth;
import static com.obbero.bohaiexchange.MyOrderTest.post;
import static com.obbero.bohaiexchange.MyOrderTest.row;
import static com.obbero.bohaiexchange.MyOrderTest.rows;
import static com.obbero.bohaiexchange.MyOrderTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.obbero.bohaiexchange.mine.MyOrderActivity;
import com.obbero.bohaiexchange.mine.OrderDetailThreeActivity;
import com.obbero.bohaiexchange.ordercart.BindBestActivity;
import com.obbero.bohaiexchange.ordercart.PayActivity;
import com.obbero.customview.NoScrollListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J14: an unpaid order from 我的订单: its detail, pay (bind first), cancel (it moves to 已取消). */
@RunWith(RobolectricTestRunner.class)
public class UnpaidOrderTest {
	@Before
	public void start() {
		Shop.start();
	}

	@After
	public void stop() {
		Shop.stop();
	}

	@Test
	public void detailThenPayAsksToBindThenPaysThenCancel() throws Exception {
		// u is reused by auth(u) for the bind below, so the user who placed the order is the one
		// who gets bound.
		String[] u = Shop.loginAs("13800000102", "secret2");
		String id = MyOrderTest.order(u, "1002", "1004");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tv_mine).performClick();
		Shop.await(() -> main.findViewById(R.id.rl_my_order) != null);
		main.findViewById(R.id.rl_my_order).performClick();
		MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListView list = (ListView) a.findViewById(R.id.xlv_orders1);
		Shop.await(() -> rows(list) == 1);
		row(list, 0).findViewById(R.id.item_order).performClick();
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(id, open.getStringExtra("orderId"));

		OrderDetailThreeActivity d = Robolectric.buildActivity(OrderDetailThreeActivity.class, open).setup().get();
		// The goods adapter appearing is taken as the sign that the detail has loaded; the
		// receiver fields are only read after it.
		Shop.await(() -> ((NoScrollListView) d.findViewById(R.id.nslv_goods)).getAdapter() != null);
		assertEquals("张三", text(d.getWindow().getDecorView(), R.id.tv_name));
		assertEquals("13900000000", text(d.getWindow().getDecorView(), R.id.tv_phone));
		assertEquals("北京市海淀区中关村1号", text(d.getWindow().getDecorView(), R.id.tv_address));
		assertEquals(2, ((NoScrollListView) d.findViewById(R.id.nslv_goods)).getAdapter().getCount());

		d.findViewById(R.id.btn_fukuan).performClick(); // not bound yet: the bind dialog
		Shop.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& "支付需授权交易商账号，是否授权？".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Shop.await(() -> shadowOf(d).peekNextStartedActivity() != null);
		assertEquals(BindBestActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());

		post("bestapi.do?method=bindBestBank&charset=gbk", auth(u) + "&idCard=110101199001011234&bestUserId=B7001&bestPassword=0a1b"); // J12
		d.findViewById(R.id.btn_fukuan).performClick();
		Shop.await(() -> shadowOf(d).peekNextStartedActivity() != null);
		Intent pay = shadowOf(d).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("B7001", pay.getStringExtra("bestUserId"));
		assertEquals(id, pay.getStringExtra("orderId"));
		assertEquals("187.90", pay.getStringExtra("total"));

		d.findViewById(R.id.btn_quxiao).performClick();
		Shop.await(d::isFinishing);
		assertEquals("订单删除成功", ShadowToast.getTextOfLatestToast());
		// The two activities are built separately, so the detail's result is handed to
		// MyOrderActivity by hand; after that the first tab has no rows.
		shadowOf(a).receiveResult(open, Activity.RESULT_OK, shadowOf(d).getResultIntent());
		assertEquals(0, rows(list));
		// The cancelled order reappears on this tab, whose rows show statusName 已取消 for status 03.
		a.findViewById(R.id.rl_state3).performClick();
		Shop.await(() -> rows(list) == 1);
		assertEquals("订单状态：已取消", text(row(list, 0), R.id.tv_order_state));
		assertTrue(((TextView) row(list, 0).findViewById(R.id.tv_order_no)).getText().toString().equals(id));
	}
}
