/*
 * Robolectric test of delivery addresses reached from 我的: adding one with province, city and
 * district, editing its name, changing to a city with no districts, and deleting it.
 * MyAddressActivity starts SendInfoActivity for a result, and the test builds that screen, acts on
 * it, and passes its result back through back. The spinners load one another through server
 * requests, so settle waits until the request count stays the same before anything is checked.
 */
package com.obbero.bohaiexchange;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsSpinner;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obbero.bohaiexchange.mine.MyAddressActivity;
import com.obbero.bohaiexchange.mine.SendInfoActivity;
import com.obbero.stub.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAdapterView;

/** J28: delivery addresses from 我的: list, add with province/city/district, edit, delete. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AddressTest.PlainSpinner.class)
public class AddressTest {
	/**
	 * Android's own AbsSpinner.setSelection, which reports the choice on the next layout. Robolectric's
	 * shadow reports it at once, so SendInfoActivity's listeners (which call setSelection) would recurse.
	 */
	@Implements(AbsSpinner.class)
	public static class PlainSpinner extends ShadowAdapterView {
	}

	/**
	 * The shop server returned by Shop.start; settle counts its requests.
	 */
	private ShopServer shop;
	private MyAddressActivity list;
	private ListView rows;

	@Before
	public void start() {
		shop = Shop.start();
	}

	@After
	public void stop() {
		Shop.stop();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String item(Spinner s, int i) {
		return String.valueOf(s.getAdapter().getItem(i));
	}

	/** Opens SendInfoActivity by the intent the list started, lets the user act, and hands its result back. */
	private SendInfoActivity sendInfo() {
		// Takes the intent the list started for a result, so add and edit both open
		// SendInfoActivity with the extras the list gave them.
		ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
		SendInfoActivity s = Robolectric.buildActivity(SendInfoActivity.class, started.intent).setup().get();
		final Spinner cities = (Spinner) s.findViewById(R.id.sp_citys);
		// The city spinner's adapter is only set once the first region data arrives.
		Shop.await(() -> cities.getAdapter() != null);
		settle();
		return s;
	}

	/** Waits until the screen asks the stand-in nothing more (the spinners load one another in a chain). */
	private void settle() {
		// seen[0] is the last request count and seen[1] the number of polls in a row it stayed the
		// same; starting at -1 means the first poll never counts as unchanged.
		final int[] seen = { -1, 0 };
		Shop.await(() -> {
			int n = shop.requests().size();
			// If the counts are 4, 5, 5, 5, the run goes 0, 0, 1, 2, and the wait only ends when
			// 10 polls in a row see no new request.
			seen[1] = n == seen[0] ? seen[1] + 1 : 0;
			seen[0] = n;
			return seen[1] == 10;
		});
	}

	private void back(SendInfoActivity s) {
		Shop.await(s::isFinishing);
		Intent result = shadowOf(s).getResultIntent();
		// The result is delivered as if for an intent to SendInfoActivity, so the list handles it
		// as that screen's result and then reloads.
		shadowOf(list).receiveResult(new Intent(list, SendInfoActivity.class), shadowOf(s).getResultCode(), result);
		// Waits for the list's reload requests to stop before rows are counted.
		settle();
	}

	@Test
	public void addEditAndDeleteAnAddress() {
		Shop.loginAs("13800000008", "secret8");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tv_mine).performClick();
		Shop.await(() -> main.findViewById(R.id.rl_send_info) != null);
		main.findViewById(R.id.rl_send_info).performClick();
		list = Robolectric.buildActivity(MyAddressActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		rows = (ListView) list.findViewById(R.id.lv_content);

		list.findViewById(R.id.bt_addaddress).performClick();
		SendInfoActivity add = sendInfo();
		final Spinner provinces = (Spinner) add.findViewById(R.id.sp_provices);
		final Spinner cities = (Spinner) add.findViewById(R.id.sp_citys);
		final Spinner areas = (Spinner) add.findViewById(R.id.sp_areas);
		assertEquals(3, provinces.getCount());
		assertEquals("广东省", item(provinces, 1));
		provinces.setSelection(1);
		// Choosing a province loads its cities, and the first city's districts after that, so the
		// wait is on the city list and settle covers the districts.
		Shop.await(() -> "广州市".equals(item(cities, 0)));
		settle();
		assertEquals("东莞市", item(cities, 1));
		assertEquals("越秀区", item(areas, 1));
		areas.setSelection(1);
		settle();
		type(add, R.id.et_name, "张三");
		type(add, R.id.et_mobile, "13800000008");
		type(add, R.id.et_addr, "中山路1号");
		add.findViewById(R.id.ll_title_right).performClick();
		back(add);
		// Reads the rows on screen with getChildCount, so it counts what was laid out after the
		// reload.
		assertEquals(1, rows.getChildCount());
		assertEquals("张三", text(rows.getChildAt(0), R.id.tv_name));
		assertEquals("广东省广州市越秀区中山路1号", text(rows.getChildAt(0), R.id.tv_address));

		rows.performItemClick(rows.getChildAt(0), 0, 0);
		SendInfoActivity edit = sendInfo();
		assertEquals("张三", ((EditText) edit.findViewById(R.id.et_name)).getText().toString());
		type(edit, R.id.et_name, "李四");
		edit.findViewById(R.id.ll_title_right).performClick();
		back(edit);
		assertEquals(1, rows.getChildCount());
		assertEquals("李四", text(rows.getChildAt(0), R.id.tv_name));
		assertEquals("广东省广州市越秀区中山路1号", text(rows.getChildAt(0), R.id.tv_address)); // the edit kept the stored region

		rows.performItemClick(rows.getChildAt(0), 0, 0);
		SendInfoActivity city = sendInfo();
		((Spinner) city.findViewById(R.id.sp_citys)).setSelection(1); // 东莞市, which has no districts
		settle();
		city.findViewById(R.id.ll_title_right).performClick();
		back(city);
		assertEquals("广东省东莞市中山路1号", text(rows.getChildAt(0), R.id.tv_address));

		rows.performItemClick(rows.getChildAt(0), 0, 0);
		SendInfoActivity delete = sendInfo();
		// An existing address opens with its stored city selected and with the delete view
		// showing.
		assertEquals("东莞市", ((Spinner) delete.findViewById(R.id.sp_citys)).getSelectedItem());
		assertEquals(View.VISIBLE, delete.findViewById(R.id.tv_delete).getVisibility());
		delete.findViewById(R.id.tv_delete).performClick();
		back(delete);
		assertEquals(0, rows.getChildCount());
	}
}
