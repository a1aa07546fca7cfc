// A plain stand-in for the ShareSDK library, which can't be had here: only what the app calls.
package cn.sharesdk.tencent.qq;

public class QQ {
	public static final String NAME = "QQ";
}
