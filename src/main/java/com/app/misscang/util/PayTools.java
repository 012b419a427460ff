/*
 * Starts payment for an order through the client and web 支付宝 flows or the 微信 flows, and shares a
 * pay-for-me link. Each pay method first reports the source and channel label through
 * UMLouDou.payOrderShow. The 支付宝 client and 微信 paths then fetch payment data from the server for
 * the order and user, fill a DataPayInfo, and hand it to Payment.payMethod with the app's cur_pos,
 * followed by writePayType with the app's payList. When the server reports anything other than
 * success, its message is shown as a toast and no payment starts.
 */
package com.app.misscang.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.app.misscang.R;
import com.app.misscang.bean.PayReturnResponce;
import com.app.misscang.data.DataGoods;
import com.app.misscang.data.DataPayInfo;
import com.app.misscang.data.ShareDialog;
import com.app.misscang.main.MainApp;
import com.app.misscang.net.APIManager;
import com.app.misscang.net.FastJsonHttpResponseHandler;
import com.app.misscang.net.JSONObjectHandler;
import com.app.misscang.net.JsonRequest;
import com.app.misscang.ui.CustomDialog;
import com.app.misscang.ui.Payment;
import com.app.misscang.wxapi.MD5;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.text.MessageFormat;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.json.JSONException;

public class PayTools {
	
	/**
	 * 支付宝客户端支付
	 * @param context
	 * @param orderNo
	 * @param progressDialog
	 */
	public static void alipayClientPay(final Context context,final String orderNo,CustomDialog progressDialog, String source){
		// The event is sent before any request, so it is recorded even if the request later fails.
		UMLouDou.payOrderShow(context,source, "支付宝-客户端");
		progressDialog.setMessage(context.getString(R.string.submit_pay));
		// setCancelable(false) stops the user from dismissing the dialog while the request it was
		// handed to is running.
		progressDialog.setCancelable(false);
		StringBuffer sb = new StringBuffer();
		// The query carries the order number and the app instance's user id, so order A1 and user
		// 42 give "…m=Order&a=alipay&order_no=A1&user_id=42".
		sb.append(JsonRequest.HOST).append("m=Order&a=alipay&order_no=").append(orderNo).append("&user_id=")
				.append(MainApp.getAppInstance().getUser_id());
		String url = sb.toString();

		JsonRequest.get(context, url, new FastJsonHttpResponseHandler<PayReturnResponce>(
				context, PayReturnResponce.class, progressDialog) {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					PayReturnResponce t) {
				if (t!=null){
					// The result is compared as the string "1"; any other value shows the server
					// message instead.
					if (t.getResult().equals("1")){
						DataPayInfo info = new DataPayInfo();
						info.order_no = orderNo;
						info.pay_no = t.getPayno();
						// The server's pay number and order info are passed on to Payment; no
						// amount is set on this path.
						info.order_info = t.getOrderInfo();
						Payment payMent = new Payment(context);
						// cur_pos and payList are read from the app instance when the response
						// arrives, not when the request was sent.
						payMent.payMethod(MainApp.getAppInstance().cur_pos, info);
						payMent.writePayType(MainApp.getAppInstance().payList);
					}else{
						Toast.makeText(context, t.getMessage(),Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
	
	
	/**
	 * 支付宝网页支付
	 * @param context
	 * @param orderNo
	 */
	public static void alipayWebPay(final Context context,final String orderNo, String source){
		UMLouDou.payOrderShow(context,source, "支付宝-网页端");
		// There is no server round trip here: only the order number is set, and Payment uses the
		// same cur_pos and payList as the other paths.
		DataPayInfo info = new DataPayInfo();
		info.order_no = orderNo;
		Payment payMent = new Payment(context);
		payMent.payMethod(MainApp.getAppInstance().cur_pos, info);
		payMent.writePayType(MainApp.getAppInstance().payList);
	}
	
	/**
	 * 微信支付
	 * @param orderNo 订单号
	 * @param progressDialog
	 */
	public static void weixinPayChange(final Context context,CustomDialog progressDialog,final String orderNo,final String orderName,final float orderAmount, String source){
		UMLouDou.payOrderShow(context,source, "微信支付");
		progressDialog.setMessage(context.getString(R.string.submit_pay));
		progressDialog.setCancelable(false);
		StringBuffer sb = new StringBuffer();
		// The request has the same shape as the client path but calls a=wxpay; the response
		// carries the fields for a PayReq.
		sb.append(JsonRequest.HOST).append("m=Order&a=wxpay&order_no=").append(orderNo).append("&user_id=")
				.append(MainApp.getAppInstance().getUser_id());
		String url = sb.toString();

		JsonRequest.get(context, url, new FastJsonHttpResponseHandler<PayReturnResponce>(
				context, PayReturnResponce.class, progressDialog) {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					PayReturnResponce t) {
				if (t!=null){
					if (t.getResult().equals("1")){
						DataPayInfo info = new DataPayInfo();
						// This path sets the order name and amount instead of order_no, along with
						// the pay number.
						info.order_name = orderName;
						info.allPrice = orderAmount;
						info.pay_no = t.getPayno();
						
						// Every PayReq field, sign included, is copied as-is from the server
						// response, so nothing is signed on the device here.
						PayReq req = new PayReq();
						req.appId = t.getAppId();
						req.partnerId = t.getPartnerId();
						req.prepayId = t.getPrepayId();
						req.nonceStr = t.getNonceStr();
						req.timeStamp = t.getTimeStamp();
						req.packageValue = t.getPackageValue();
						req.sign = t.getSign();
						info.req = req;
						
						Payment payMent = new Payment(context);
						payMent.payMethod(MainApp.getAppInstance().cur_pos, info);
						payMent.writePayType(MainApp.getAppInstance().payList);
						
					}else{
						Toast.makeText(context, t.getMessage(),Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
	
	
	
	/**
	 * 新微信支付
	 * @param context
	 * @param progressDialog
	 * @param orderNo
	 */
	public static void weixinPay(final Context context,CustomDialog progressDialog,final String orderNo,
			final String orderName,final float orderAmount, String source){
		UMLouDou.payOrderShow(context,source, "微信支付");
		// The URL comes from the pay_wxpay_url string resource. MessageFormat fills its {0} and
		// {1} slots with the order number and the user id.
		APIManager.data(
				new MessageFormat(context
						.getString(R.string.pay_wxpay_url)).format(new Object[] {
						orderNo, MainApp.getAppInstance().getUser_id() }), context,
				new JSONObjectHandler(){

					@Override
					public void doing() {
						try {
							// A missing key throws JSONException, which is caught below, so a
							// partial response neither starts a payment nor shows a toast.
							if (getData().getInt("result") == 1){
								DataPayInfo info = new DataPayInfo();
								info.order_name = orderName;
								info.allPrice = orderAmount;
								info.pay_no = getData().getString("payno");
								
								PayReq req = new PayReq();
								req.appId = getData().getString("appid");
								req.partnerId = getData().getString("partnerId");
								req.prepayId = getData().getString("prepayid");
								req.nonceStr = getData().getString("noncestr");
								req.timeStamp = getData().getString("timestamp");
								req.packageValue = getData().getString("packageValue");
								req.sign = getData().getString("sign");
								info.req = req;
								
								// this.context is the handler's own context field, not the method
								// parameter.
								Payment payMent = new Payment(this.context);
								payMent.payMethod(MainApp.getAppInstance().cur_pos, info);
								payMent.writePayType(MainApp.getAppInstance().payList);
							}else{
								Toast.makeText(this.context, getData().getString("message"),Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
				}, progressDialog, context.getString(R.string.submit_pay));
	}
	
	private static String genAppSign(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append("YOUR_WXPAY_API_KEY");

		String appSign = MD5.getMessageDigest(sb.toString().getBytes())
				.toUpperCase();
		return appSign;
	}
	
	/**
	 * 发送代付链接给好友
	 * @param context
	 * @param proxyPayUrl 代付链接
	 * @param totalPrice 合计金额
	 */
	public static void otherPay(Context context,String proxyPayUrl,String totalPrice, String source,ShareDialog.ShareDialogCallBack callBack){
		// The share payload is built even when the link is empty; only showing the dialog depends
		// on the link.
		DataGoods mDataGs = new DataGoods();
		mDataGs.gsImgSmallUrl = "http://images.shop.example/images/index/ic_miss.png";
		mDataGs.share_title = context.getResources().getString(R.string.share_otherpay_title);
		// The content string resource is formatted with totalPrice exactly as passed in.
		mDataGs.share_content = String.format(context.getString(R.string.share_otherpay_context), totalPrice);
		mDataGs.proxyPayUrl = proxyPayUrl;
		// A default share channel set {1, 3, 6} is stored on the app instance when none exists,
		// and it stays there for later shares.
		if (MainApp.getAppInstance().shareState == null) {
			MainApp.getAppInstance().shareState = new int[]{1,3,6};
		}
		// No dialog appears for a null or empty link, since TextUtils.isEmpty covers both cases.
		if(!TextUtils.isEmpty(proxyPayUrl))
			new ShareDialog(context, true, 0, MainApp.getAppInstance().shareState, mDataGs,null,2,callBack);
	}
}
