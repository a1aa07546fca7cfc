/*
 * Checks how ParserUtil and AnsynHttpRequest read replies: which reply states yield data, which
 * reach success or failure, and what is toasted. The first two tests call ParserUtil's static
 * parsers on JSON strings directly. The third runs a real Volley RequestQueue whose network
 * answers every request with a reply set per case. AnsynHttpRequest therefore handles each reply
 * as if it came from a server, without opening a socket.
 */
package com.obbero.bohaiexchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.ExecutorDelivery;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The reply rules the browsing jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class ParserUtilTest {

	@Test
	public void repliesOtherThanStateOneGiveNoData() throws Exception {
		// A state of 0 keeps state and message, but productInfo is dropped even though the data
		// holds one.
		Bundle no = ParserUtil.parserGetProductById("{\"state\":0,\"message\":\"该商品不存在\",\"data\":{\"productInfo\":{}}}");
		assertEquals(0, no.getInt("state"));
		assertEquals("该商品不存在", no.getString("message"));
		assertFalse(no.containsKey("productInfo"));
		// With no state at all the bundle comes back empty, without even the message.
		assertTrue(ParserUtil.parserGetProductById("{\"message\":\"x\",\"data\":{}}").isEmpty());
		assertFalse(ParserUtil.parserGetHotWords("{\"state\":2,\"data\":[{\"displayName\":\"茶\"}]}").containsKey("data"));
	}

	@Test
	public void theCustomerIdIsReadFromTheData() throws Exception {
		assertEquals("7", ParserUtil.parserGetCustomerById("{\"state\":1,\"data\":{\"id\":\"7\",\"name\":\"张三\"}}").getString("id"));
	}

	/** AnsynHttpRequest's reading of the reply state: which replies reach backSuccessHttp, and what it toasts. */
	@Test
	public void replyStateDecidesSuccessOrFailureAndTheToast() throws Exception {
		// This is a one-element array so that the network lambda reads whatever reply the loop
		// below set for the current case.
		final String[] reply = new String[1];
		// Replies are encoded in GBK, like the app's replies. There is one network thread, and
		// delivery goes to the main looper, so await's idling runs the callbacks.
		RequestQueue queue = new RequestQueue(new NoCache(), request -> new NetworkResponse(reply[0].getBytes(Charset.forName("GBK"))), 1,
				new ExecutorDelivery(new Handler(Looper.getMainLooper())));
		queue.start();
		String[][] cases = {
				// reply, back() code, toast
				{ "{\"state\":1,\"message\":\"操作成功\"}", "" + HttpStaticApi.SUCCESS_HTTP, null },
				{ "{\"state\":\"7\"}", "" + HttpStaticApi.SUCCESS_HTTP, null },
				{ "{\"state\":0,\"message\":\"登录已失效，请重新登录\"}", "" + HttpStaticApi.FAILURE_HTTP, "登录已失效，请重新登录" },
				{ "{\"state\":2,\"message\":\"请授权交易商账号\"}", "" + HttpStaticApi.FAILURE_HTTP, "请授权交易商账号" },
				{ "{\"state\":3,\"message\":\"登录成功\"}", "" + HttpStaticApi.FAILURE_HTTP, "登录成功" },
				{ "{\"state\":-1}", "" + HttpStaticApi.FAILURE_HTTP, "还未处理" },
				{ "{\"message\":\"x\"}", "" + HttpStaticApi.FAILURE_HTTP, null },
				{ "<html>", "" + HttpStaticApi.FAILURE_HTTP, null } };
		for (final String[] c : cases) {
			reply[0] = c[0];
			// Resetting the toast per case means a case that toasts nothing sees null, not the
			// previous case's toast.
			ShadowToast.reset();
			final List<String> got = new ArrayList<String>();
			// The callback's second parameter carries the back() code and its first the raw reply.
			// The assertion below matches on both, in the form "code reply".
			AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, RuntimeEnvironment.getApplication(), "http://203.0.113.10/api/x.do",
					new HashMap<String, String>(), (data, encoding, method) -> got.add(encoding + " " + data), queue, 7);
			Shop.await(() -> !got.isEmpty());
			assertEquals(c[1] + " " + c[0], got.get(0));
			// The case's reply is the assertion message, so a failure names its row.
			assertEquals(c[0], c[2], ShadowToast.getTextOfLatestToast());
		}
		queue.stop();
	}
}
