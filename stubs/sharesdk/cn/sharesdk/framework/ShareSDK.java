// A plain stand-in for the ShareSDK library, which can't be had here: only what the app calls.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	/** Nothing to set up: the stand-in talks to no platform. */
	public static void initSDK(Context ctx) {
	}

	public static Platform getPlatform(String name) {
		return new Platform();
	}
}
