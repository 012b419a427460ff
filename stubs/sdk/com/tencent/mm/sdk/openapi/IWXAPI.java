// 替身（stand-in）：代替微信 SDK 的 com.tencent.mm.sdk.openapi.IWXAPI。
// 微信客户端视为未安装：不支持，请求发不出去（sendReq 为 false），所以微信支付答“未支付”。
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public class IWXAPI {
	// 记录：registerApp 注册的 appId
	public String registeredAppId;

	IWXAPI() {
	}

	public boolean registerApp(String appId) {
		registeredAppId = appId;
		return true;
	}

	/**
	 * Always false; library checks for the installed client.
	 */
	public boolean isWXAppInstalled() {
		return false;
	}

	public boolean isWXAppSupportAPI() {
		return false;
	}

	public boolean sendReq(PayReq req) {
		return false;
	}
}
