// A plain stand-in for the ShareSDK library, which can't be had here: only what the app calls.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
	public static final String NAME = "SinaWeibo";
}
