// A plain stand-in for the ShareSDK library, which can't be had here: only what the app calls.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
	public static final String NAME = "WechatMoments";
}
