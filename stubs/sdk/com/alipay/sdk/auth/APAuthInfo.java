// 替身（stand-in）：代替支付宝 SDK 的 com.alipay.sdk.auth.APAuthInfo（快捷登录授权的参数）。
// 授权总被拒绝（见 AlipaySDK），所以这些参数不被保存。
package com.alipay.sdk.auth;

public class APAuthInfo {

	public APAuthInfo(String appId, String productId, String redirectUri, String pid) {
	}
}
