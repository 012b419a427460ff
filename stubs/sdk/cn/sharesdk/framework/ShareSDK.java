// 替身（stand-in）：代替 ShareSDK 的 cn.sharesdk.framework.ShareSDK。
// 服务不重建：没有要初始化或关闭的东西；按名字给出平台；记下最近一次分享（测试可读）。
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class ShareSDK {
	// 最近一次分享的参数，另有 "platform" 为平台名
	public static HashMap<String, Object> lastShare;

	public static void initSDK(Context context) {
		// 没有服务要连接
	}

	public static void stopSDK(Context context) {
		// 没有服务要断开
	}

	public static void removeCookieOnAuthorize(boolean remove) {
		// 授权不会打开网页，没有 cookie
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(name);
	}
}
