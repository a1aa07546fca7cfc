/*
 * Checks that one item of a two-item order can be reviewed and that the review can then be
 * changed. The path runs through the order detail screen, the item picker and the review screen.
 * pickSecond walks that path each time and stores the tapped picker row in the field row, so row
 * is valid only after a pickSecond call. finish submits the text and waits for the review screen
 * to close. The test places, pays for and receives an order through the server. It then checks the
 * add request's fields, the picker state after the review, and the review text the server returns
 * for the user.
 */
package com.obbero.bohaiexchange;

import static com.obbero.bohaiexchange.MyOrderTest.auth;
import static com.obbero.bohaiexchange.MyOrderTest.post;
import static com.obbero.bohaiexchange.MyOrderTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.obbero.bohaiexchange.mine.EvaluateActivity;
import com.obbero.bohaiexchange.mine.OrderDetailTwoActivity;
import com.obbero.bohaiexchange.mine.SelectCommentActivity;
import com.obbero.customview.NoScrollListView;
import com.obbero.stub.ShopServer;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** J19: review one item of a two-item order (picked on SelectCommentActivity), then change that review. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EvaluateTest {
	private ShopServer shop;

	@Before
	public void start() {
		shop = Shop.start();
	}

	@After
	public void stop() {
		Shop.stop();
	}

	/** 评价 on the received order's screen, then a tap on the second item: its review screen. */
	private EvaluateActivity pickSecond(String orderId) {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), OrderDetailTwoActivity.class) // as confirm receipt passes it
				.putExtra("status", "07").putExtra("orderId", orderId);
		OrderDetailTwoActivity d = Robolectric.buildActivity(OrderDetailTwoActivity.class, open).setup().get();
		// The goods list adapter is set only once the order detail reply is in, so the review
		// button is not tapped before that.
		Shop.await(() -> ((NoScrollListView) d.findViewById(R.id.nslv_goods)).getAdapter() != null);
		d.findViewById(R.id.btn_comment).performClick();
		SelectCommentActivity s = Robolectric.buildActivity(SelectCommentActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
		NoScrollListView goods = (NoScrollListView) s.findViewById(R.id.nslv_goods_comment);
		// Waits for both rows and for the second row's picture to be a decoded bitmap, so the row
		// is taken only after its image load has finished.
		Shop.await(() -> goods.getChildCount() == 2
				&& ((ImageView) goods.getChildAt(1).findViewById(R.id.iv_goods)).getDrawable() instanceof BitmapDrawable);
		// Kept in a field so the test can check the reviewed marker on the same view that was
		// tapped.
		row = goods.getChildAt(1);
		row.findViewById(R.id.select_comment).performClick();
		return Robolectric.buildActivity(EvaluateActivity.class, shadowOf(s).getNextStartedActivity()).setup().get();
	}

	/**
	 * Second-item row from the latest pickSecond call; null until that method runs.
	 */
	private View row;

	private void finish(EvaluateActivity e, String words) {
		((EditText) e.findViewById(R.id.et_evaluate)).setText(words);
		e.findViewById(R.id.ll_title_right).performClick();
		// The screen finishes only after the server accepts the review, so the success toast is
		// checked after the wait.
		Shop.await(e::isFinishing);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void reviewAnItemThenUpdateIt() throws Exception {
		String[] u = Shop.loginAs("13800000107", "secret7");
		String id = MyOrderTest.order(u, "1002", "1004");
		shop.markPaid(id);
		MyOrderTest.receive(u, id);

		EvaluateActivity e = pickSecond(id);
		assertEquals("坚果礼盒", text(e.getWindow().getDecorView(), R.id.tv_title1));
		assertEquals(View.GONE, row.findViewById(R.id.tv_iscomment).getVisibility());
		e.findViewById(R.id.rb_evaluate2).performClick(); // 中评
		finish(e, "还不错");
		// The last recorded request is the review that was just sent.
		Map<String, String> sent = shop.requests().get(shop.requests().size() - 1);
		assertEquals("addAppraisal", sent.get("method"));
		// The middle level button must be sent as appLevel 3.
		assertEquals("3", sent.get("appLevel"));
		assertEquals("1004", sent.get("productId"));

		e = pickSecond(id); // now marked 已评价; its level stays as given
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_iscomment).getVisibility());
		// Position 0 is drawn into the reviewed row passed as convertView, so the marker has to be
		// reset when the view is reused for an item with no review.
		NoScrollListView goods = (NoScrollListView) row.getParent(); // its row reused for the first item, not reviewed
		assertEquals(View.GONE, goods.getAdapter().getView(0, row, goods).findViewById(R.id.tv_iscomment).getVisibility());
		assertTrue(((RadioButton) e.findViewById(R.id.rb_evaluate2)).isChecked());
		// Once a review exists, its level is locked and the other level buttons stop taking
		// clicks.
		assertFalse(e.findViewById(R.id.rb_evaluate1).isClickable());
		finish(e, "用了一个月，很好");
		assertEquals("updateAppraisal", shop.requests().get(shop.requests().size() - 1).get("method"));
		// Reads the user's reviews straight from the server with the user's auth, to show the
		// update replaced the text: there must be one review, holding the new words.
		JSONArray mine = new JSONObject(post("userapi.do?method=getAppraisalById&charset=gbk&" + auth(u) + "&pageIndex=1&pageSize=10&level=0", ""))
				.getJSONArray("data");
		assertEquals(1, mine.length());
		assertEquals("用了一个月，很好", mine.getJSONObject(0).getString("description"));
	}
}
