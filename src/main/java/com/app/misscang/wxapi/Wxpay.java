/*
 * Starts a WeChat payment from a PayReq built elsewhere: it creates an API for the request's
 * appId, stops if Util's check fails, then registers the appId and sends the request.
 */
package com.app.misscang.wxapi;

import android.content.Context;

import com.app.misscang.tool.Util;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付: 服务端已生成预支付单和签名(PayReq),这里调起微信
 */
public class Wxpay {

	private Context context;

	public Wxpay(Context context) {
		this.context = context;
	}

	public void sendPayReq(String goodsName, String payNo, float price, PayReq req) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, req.appId);
		// 没有安装微信时提示用户
		if (!Util.isWXAppInstalledAndSupported(context, api)) {
			return;
		}
		api.registerApp(req.appId);
		api.sendReq(req);
	}
}
