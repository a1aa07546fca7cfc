/*
 * Checks the 站内信 flow in the settings tab. Without a login, the row starts LoginActivity; after
 * Shop.loginAs it opens ZNMessageActivity, whose list fills from getMessageByName replies. The
 * requests the server recorded are read back to confirm that load-more asked for page 2. Tapping a
 * row opens MessageDetailActivity with the full text.
 */
package com.obbero.bohaiexchange;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.obbero.bohaiexchange.login.LoginActivity;
import com.obbero.bohaiexchange.setting.MessageDetailActivity;
import com.obbero.bohaiexchange.setting.ZNMessageActivity;
import com.obbero.customview.XListView;
import com.obbero.stub.ShopServer;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J31: 站内信 asks for login, lists the user's messages by page, and a tap shows the whole text. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {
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
	public void loginThenMessagesByPageAndDetail() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.findViewById(R.id.tv_setting).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		a.findViewById(R.id.rl_znxx).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		Shop.loginAs("13800000031", "secret31");
		// The same row, tapped again after login, now starts the message list instead of the login
		// screen.
		a.findViewById(R.id.rl_znxx).performClick();
		ZNMessageActivity z = Robolectric.buildActivity(ZNMessageActivity.class, shadowOf(a).getNextStartedActivity())
				.setup().get();
		XListView list = (XListView) z.findViewById(R.id.xListView1);
		HeaderViewListAdapter all = (HeaderViewListAdapter) list.getAdapter();
		// XListView wraps its rows with header and footer views, so the count comes from the
		// wrapped adapter to count messages only.
		ListAdapter rows = all.getWrappedAdapter();
		// two messages to everyone and one to 张三, newest first
		Shop.await(() -> rows.getCount() == 3);
		// Idling lets the list lay out its child views before getChildAt reads them.
		shadowOf(Looper.getMainLooper()).idle();
		// Child views begin with the header, so the first message row sits at index
		// getHeaderViewsCount().
		View row = list.getChildAt(list.getHeaderViewsCount());
		assertEquals("会员升级通知", ((TextView) row.findViewById(R.id.textView1)).getText().toString());
		assertEquals("2015-03-01 08:00:00", ((TextView) row.findViewById(R.id.tv_add_tiem)).getText().toString());

		// load more asks for page 2, which is empty: the list keeps its three rows
		list.getChildAt(list.getChildCount() - 1).performClick();
		// page returns the pageIndex of the latest getMessageByName request, so this waits until
		// the page-2 request has been sent.
		Shop.await(() -> page(server.requests()).equals("2"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, rows.getCount());

		row.findViewById(R.id.rl_bg).performClick();
		MessageDetailActivity d = Robolectric.buildActivity(MessageDetailActivity.class,
				shadowOf(z).getNextStartedActivity()).setup().get();
		assertEquals("张三您好，您的会员等级已升级。", ((TextView) d.findViewById(R.id.tv_content)).getText().toString());
	}

	/**
	 * Walks the recorded requests in order, so last ends up holding the most recent message
	 * request's page; it returns an empty string if no such request was made.
	 */
	private static String page(List<Map<String, String>> requests) {
		String last = "";
		for (Map<String, String> r : requests)
			if ("getMessageByName".equals(r.get("method"))) last = r.get("pageIndex");
		return last;
	}
}
