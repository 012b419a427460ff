// 替身（stand-in）：代替 ShareSDK 的微信好友平台 cn.sharesdk.wechat.friends.Wechat（应用只用它的名字）。
package cn.sharesdk.wechat.friends;

public class Wechat {
	public static final String NAME = "Wechat";
}
