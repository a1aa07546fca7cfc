// A plain stand-in for the ShareSDK library, which can't be had here: only what the app calls.
package cn.sharesdk.wechat.friends;

public class Wechat {
	public static final String NAME = "Wechat";
}
