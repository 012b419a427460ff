// 替身（stand-in）：代替极光推送（JPush）的 cn.jpush.android.api.JPushInterface。
// 推送服务不重建：调用只被记录下来（测试可读），不做别的事；没有注册，所以 RegistrationID 为空串。
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	// 记录
	public static boolean debugMode;
	public static boolean inited;
	public static String alias;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		inited = true;
	}

	/**
	 * Stores alias only; never calls the callback, unlike the library.
	 */
	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		JPushInterface.alias = alias;
	}

	public static String getRegistrationID(Context context) {
		return "";
	}
}
