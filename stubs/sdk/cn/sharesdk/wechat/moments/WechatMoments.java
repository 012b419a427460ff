// 替身（stand-in）：代替 ShareSDK 的微信朋友圈平台 cn.sharesdk.wechat.moments.WechatMoments（应用只用它的名字）。
package cn.sharesdk.wechat.moments;

public class WechatMoments {
	public static final String NAME = "WechatMoments";
}
