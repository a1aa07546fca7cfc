package com.obbero.bohaiexchange;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.obbero.stub.ShopServer;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/** Test helper: runs the shop's stand-in server (stubs/server) and points the app at it through the JVM proxy setting. */
public class Shop {
	private static ShopServer server;

	/** Starts a fresh server on a free port; the app's requests (any 203.0.113.x host) reach it. */
	public static ShopServer start() {
		stop();
		server = ShopServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		if (MyApplication.mQueue != null) MyApplication.mQueue.stop();
		MyApplication.mQueue = null;
		return server;
	}

	/** The running server. */
	public static ShopServer server() {
		return server;
	}

	public static void stop() {
		if (server != null) server.stop();
		server = null;
	}

	/** Idles the main looper until cond holds; fails after 10 s. */
	public static void await(Callable<Boolean> cond) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (Boolean.TRUE.equals(cond.call())) return;
				if (System.currentTimeMillis() > end) throw new AssertionError("not reached within 10 s");
				Thread.sleep(20);
			}
		} catch (AssertionError | RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Creates the user 张三 with this mobile and password on the server and stores it as logged in, as LoginActivity does; returns {userId, token}. */
	public static String[] loginAs(String mobile, String password) {
		String[] user = server.createUser(mobile, password, "张三");
		Bundle bundle = new Bundle();
		bundle.putString("user_id", user[0]);
		bundle.putString("user_name", "张三");
		bundle.putString("phone", mobile);
		bundle.putString("email", "");
		bundle.putString("token", user[1]);
		((MyApplication) RuntimeEnvironment.getApplication()).getUserinfobean().setAccess(bundle);
		return user;
	}
}
