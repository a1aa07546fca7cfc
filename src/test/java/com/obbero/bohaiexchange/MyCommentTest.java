/*
 * Checks the my-reviews list reached from 我的: it loads ten reviews per page, newest first, and
 * tapping a row starts CommentActivity for that row's product. review() posts an addAppraisal form
 * through MyOrderTest.post, and rows are read with MyOrderTest's list helpers.
 */
package com.obbero.bohaiexchange;

import static com.obbero.bohaiexchange.MyOrderTest.rows;
import static com.obbero.bohaiexchange.MyOrderTest.row;
import static com.obbero.bohaiexchange.MyOrderTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obbero.bohaiexchange.main.CommentActivity;
import com.obbero.bohaiexchange.mine.MyCommentActivity;

import java.net.URLEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J20: my reviews from 我的, with paging; a row opens the product's reviews. */
@RunWith(RobolectricTestRunner.class)
public class MyCommentTest {
	@Before
	public void start() {
		Shop.start();
	}

	@After
	public void stop() {
		Shop.stop();
	}

	/** A review as EvaluateActivity sends it (J19). */
	static void review(String[] u, String orderId, String productId, int level, String words) throws Exception {
		// The review text is URL-encoded in GBK to match the charset named in the path.
		MyOrderTest.post("userapi.do?method=addAppraisal&charset=gbk", MyOrderTest.auth(u) + "&orderId=" + orderId + "&productId=" + productId
				+ "&storeId=1&appLevel=" + level + "&description=" + URLEncoder.encode(words, "GBK"));
	}

	@Test
	public void listPagesAndRowOpensTheProductsReviews() throws Exception {
		String[] u = Shop.loginAs("13800000108", "secret8");
		// Eight reviews on the first order plus three on the second make eleven, one more than a
		// full first page.
		String[] first = { "1002", "1004", "1005", "1007", "1008", "1009", "1010", "1012" }, second = { "1002", "1004", "1005" };
		String a = MyOrderTest.order(u, first), b = MyOrderTest.order(u, second);
		for (String p : first) {
			review(u, a, p, 5, "好东西" + p);
		}
		for (String p : second) {
			review(u, b, p, 5, "又买了" + p);
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tv_mine).performClick();
		Shop.await(() -> main.findViewById(R.id.rl_my_comment) != null);
		main.findViewById(R.id.rl_my_comment).performClick();
		MyCommentActivity c = Robolectric.buildActivity(MyCommentActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListView list = (ListView) c.findViewById(R.id.xListView1);
		Shop.await(() -> rows(list) == 10);
		// The newest review is the last one posted, for product 1005 in the second order.
		assertEquals("又买了1005", text(row(list, 0), R.id.tv_description));
		assertEquals("浓缩洗衣液 3kg", text(row(list, 0), R.id.tv_goods_name));

		ListAdapter all = list.getAdapter();
		// The last adapter position is the list footer, so building its view and clicking it loads
		// the next page.
		all.getView(all.getCount() - 1, null, list).performClick(); // 加载更多
		Shop.await(() -> rows(list) == 11);
		// The eleventh row, at index 10, is the oldest review, the first one posted.
		assertEquals("好东西1002", text(row(list, 10), R.id.tv_description));
		all.getView(all.getCount() - 1, null, list).performClick();
		// A third page holds nothing, and the screen reports that with a toast.
		Shop.await(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));

		row(list, 10).findViewById(R.id.ll_big).performClick();
		Intent open = shadowOf(c).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), open.getComponent().getClassName());
		// The product id is passed as the intent's productId extra.
		assertEquals("1002", open.getStringExtra("productId"));
	}
}
