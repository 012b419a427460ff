// 替身（stand-in）：代替微信 SDK 的 com.tencent.mm.sdk.modelpay.PayReq（微信支付请求）。
package com.tencent.mm.sdk.modelpay;

public class PayReq {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;
}
