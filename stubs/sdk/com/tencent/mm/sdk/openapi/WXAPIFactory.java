// 替身（stand-in）：代替微信 SDK 的 com.tencent.mm.sdk.openapi.WXAPIFactory。
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI();
	}
}
