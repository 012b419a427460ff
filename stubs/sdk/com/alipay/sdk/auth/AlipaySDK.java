// 替身（stand-in）：代替支付宝 SDK 的 com.alipay.sdk.auth.AlipaySDK（支付宝快捷登录）。
// 支付宝登录总被拒绝：不打开授权页面，提示授权失败，也就不会有授权码回到应用的回调地址。
package com.alipay.sdk.auth;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

public class AlipaySDK {

	public static void auth(Activity activity, APAuthInfo info) {
		Log.w("AlipaySDK", "支付宝授权被拒绝：没有可用的账号");
		Toast.makeText(activity, "支付宝授权失败：没有可用的账号", Toast.LENGTH_SHORT).show();
	}
}
