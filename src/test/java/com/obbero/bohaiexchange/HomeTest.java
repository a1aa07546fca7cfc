/*
 * Covers the home screen and the adapter that puts two goods in each row of its list. The first
 * test waits until the goods list, the ad pager and the search box all have adapters and the
 * update dialog is showing. It then checks the hot words, the ad pages and their indicator, the
 * section titles, view reuse and the update prompt. It also checks that a good and the three
 * channel entries open the right screens. The second test gives GoodsListTwoAdapter three goods by
 * hand to check the row count and that the empty second cell stays hidden across view reuse.
 */
package com.obbero.bohaiexchange;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obbero.bohaiexchange.adapter.GoodsListTwoAdapter;
import com.obbero.bohaiexchange.main.BookActivity;
import com.obbero.bohaiexchange.main.GoodDetailActivity;
import com.obbero.bohaiexchange.main.GroupBuyActivity;
import com.obbero.bohaiexchange.main.RecommendActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** J1: the home page. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Before
	public void start() {
		Shop.start();
	}

	@After
	public void stop() {
		Shop.stop();
	}

	/**
	 * Text of the TextView with this id inside a given row.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void homeShowsHotWordsAdsChannelsAndOpensScreens() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.listView1);
		final ViewPager ads = (ViewPager) a.findViewById(R.id.guidePages);
		final AutoCompleteTextView find = (AutoCompleteTextView) a.findViewById(R.id.actv_find);
		// These views are filled by separate replies, so nothing is read until all of them are
		// ready.
		Shop.await(() -> list.getAdapter() != null && ads.getAdapter() != null && find.getAdapter() != null
				&& ShadowAlertDialog.getLatestAlertDialog() != null);

		ListAdapter words = find.getAdapter();
		assertEquals(Arrays.asList("大米", "茶", "坚果", "洗衣液"),
				Arrays.asList(words.getItem(0), words.getItem(1), words.getItem(2), words.getItem(3)));
		assertEquals(4, words.getCount());
		assertEquals(2, ads.getAdapter().getCount());
		// The indicator group holds as many children as there are ad pages.
		assertEquals(2, ((LinearLayout) a.findViewById(R.id.ll_groupview)).getChildCount());

		// two goods a row, a section title where the channel changes
		ListAdapter rows = list.getAdapter();
		List<String> names = new ArrayList<String>(), titles = new ArrayList<String>();
		// Rows start after the list's header views; each row holds two goods, and its title bar is
		// visible only where the channel changes.
		for (int i = list.getHeaderViewsCount(); i < rows.getCount(); i++) {
			View row = rows.getView(i, null, list);
			if (row.findViewById(R.id.rl_title).getVisibility() == View.VISIBLE) titles.add(text(row, R.id.tv_title));
			names.add(text(row, R.id.tv_goods_name));
			names.add(text(row, R.id.tv_goods_namee));
		}
		assertEquals(Arrays.asList("年货购", "名企推荐", "精品预定"), titles);
		assertEquals(Arrays.asList("东北大米", "压榨花生油 5L", "西湖龙井茶 250g", "坚果礼盒", "浓缩洗衣液 3kg", "不锈钢炒锅",
				"复合肥 50kg", "电钻套装", "有机小米 2.5kg", "普洱茶饼 357g", "牛肉干", "陶瓷餐具套装"), names);
		// the row of 有机小米 and 普洱茶饼, which have no unit, reused for 浓缩洗衣液 and 不锈钢炒锅
		View reused = rows.getView(list.getHeaderViewsCount() + 2, rows.getView(list.getHeaderViewsCount() + 4, null, list), list);
		assertEquals(View.VISIBLE, reused.findViewById(R.id.tv_unit).getVisibility()); // "/瓶"
		assertEquals(View.VISIBLE, reused.findViewById(R.id.tv_unitt).getVisibility()); // "/口"
		assertEquals("￥59.00", text(rows.getView(list.getHeaderViewsCount(), null, list), R.id.tv_price));

		// the update check found version 1.1
		assertEquals("是否立即下载更新？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		// The first row's second cell must open the product page with that good's id and unit as
		// extras.
		rows.getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.rl_two).performClick();
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(GoodDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("1002", open.getStringExtra("productId"));
		assertEquals("桶", open.getStringExtra("unit"));

		a.findViewById(R.id.tv_nianhuo).performClick();
		assertEquals(GroupBuyActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.tv_recommend).performClick();
		assertEquals(RecommendActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.tv_jingpin).performClick();
		assertEquals(BookActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Builds one goods entry with id, name and channel title.
	 */
	private static HashMap<String, String> good(String id, String name, String title) {
		HashMap<String, String> m = new HashMap<String, String>();
		m.put("productId", id);
		m.put("name", name);
		m.put("title", title);
		return m;
	}

	/** An odd count leaves the last row's second cell empty: it must not show or open an earlier good. */
	@Test
	public void oddLastRowHidesTheEmptySecondCell() {
		ArrayList<HashMap<String, String>> goods = new ArrayList<HashMap<String, String>>(Arrays.asList(
				good("1", "甲", "年货购"), good("2", "乙", "年货购"), good("3", "丙", "年货购")));
		GoodsListTwoAdapter adapter = new GoodsListTwoAdapter(RuntimeEnvironment.getApplication(), goods, null);
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		// Three goods make two rows: a full row, then a row holding only the third good.
		assertEquals(2, adapter.getCount());

		View row = adapter.getView(0, null, parent);
		assertEquals(View.VISIBLE, row.findViewById(R.id.rl_two).getVisibility());
		row = adapter.getView(1, row, parent); // the row is reused for the last, one-good row
		assertEquals("丙", text(row, R.id.tv_goods_name));
		assertEquals(View.INVISIBLE, row.findViewById(R.id.rl_two).getVisibility());
		row = adapter.getView(0, row, parent);
		assertEquals(View.VISIBLE, row.findViewById(R.id.rl_two).getVisibility());
		// The second cell's tag carries a goods map; after switching back to row 0 it must again
		// be good 2, not what the one-good row left behind.
		assertEquals("2", ((HashMap) row.findViewById(R.id.rl_two).getTag()).get("productId"));
	}
}
