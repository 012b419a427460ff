/*
 * Starts a payment for one order through a channel chosen by a numeric type. Type 5 signs the
 * order string and runs PayTask on a background thread. Type 6 opens a web payment page, and type
 * 7 hands a shortened goods name and the price to Wxpay. For type 5 the result comes back through
 * mHandler on the thread that built this object. That handler updates the app-wide unpaid flag and
 * opens either the success screen or the unpaid-orders screen. payMethod stores the type and order
 * in fields that the handler and writePayType read later, so it must run first.
 */
package com.app.misscang.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.app.misscang.R;
import com.app.misscang.bean.PayTypeResponce;
import com.app.misscang.data.DataPayInfo;
import com.app.misscang.main.MainApp;
import com.app.misscang.main.OrderDealOkActivity;
import com.app.misscang.main.OrderNewActivity;
import com.app.misscang.main.PayWebViewActivity;
import com.app.misscang.main.UserNoPayActivity;
import com.app.misscang.net.APIManager;
import com.app.misscang.pay.Result;
import com.app.misscang.pay.Rsa;
import com.app.misscang.tool.Util;
import com.app.misscang.wxapi.Wxpay;

import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.List;

public class Payment {

	private static final int SDK_PAY_FLAG = 1;
	static CallBack cb;
	private int payType;
	private DataPayInfo payinfo;

	/**
	 * Receives the result string posted by the pay thread. Only the status 9000 counts as success,
	 * and the app's listeners are notified only when the unpaid flag actually changes value.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				Result resultObj = new Result((String) msg.obj);
				boolean hasNoPay = false;
				String resultStatus = resultObj.resultStatus;
				if (TextUtils.equals(resultStatus, "9000")) {
					hasNoPay = false;
				} else {
					hasNoPay = true;
				}
				if (hasNoPay != MainApp.getAppInstance().hasNoPay) {
					MainApp.getAppInstance().hasNoPay = hasNoPay;
					MainApp.getAppInstance().triggerOnOrderListSizeChangeListener();
				}
				if (TextUtils.equals(resultStatus, "9000")) {
					getPaySuccess();
				} else {
					// On failure, only type 0 orders open the unpaid list, while a caller that is
					// OrderNewActivity is closed in either case.
					if (payinfo.type == 0) {
						Intent it = new Intent(context, UserNoPayActivity.class);
						context.startActivity(it);
					}
					if (context instanceof OrderNewActivity) {
						((Activity) context).finish();
					}
				}
				break;
			}
			default:
				break;
			}
		};
	};

	Context context;

	public Payment(Context ctx) {
		context = ctx;
	}

	public void payMethod(int pay_type, DataPayInfo dataPay) {
		payType = pay_type;
		payinfo = dataPay;
		switch (payType) {
		case 5: {
			String info = payinfo.order_info;
			// RSA
			String sign = Rsa.sign(
					info,
					"RSA_PRIVATE_KEY_PLACEHOLDER");
			String infosign = URLEncoder.encode(sign);
			// Appends the URL-encoded signature and the sign type to the order string as quoted
			// key/value pairs; this combined string is what pay() receives.
			info = info + "&sign=\"" + infosign + "\"&" + getSignType();

			Log.i("ExternalPartner", "start pay");
			// start the pay.
			final String orderInfo = info;
			Runnable payRunnable = new Runnable() {
				@Override
				public void run() {
					// pay() returns only when the payment finishes, so it runs on its own thread
					// and hands its result to mHandler instead of touching the activity directly.
					PayTask alipay = new PayTask((Activity) context);
					String result = alipay.pay(orderInfo);
					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			};

			Thread payThread = new Thread(payRunnable);
			payThread.start();
			break;
		}
		case 6: {
			String url = APIManager.HOST + new MessageFormat(context.getString(R.string.pay_web_url)).format(new Object[] { payinfo.order_no, MainApp.getAppInstance().getUser_id() })
					+ "&g=" + APIManager.getVersionParam();
			Intent it = new Intent(context, PayWebViewActivity.class);
			it.putExtra("type", payinfo.type);
			it.putExtra("url", url);
			// 确定是否从OrderNewActivity 中拿到此信息
			if (context instanceof OrderNewActivity) {
				it.putExtra("isFromOrderNew", true);
			}
			context.startActivity(it);
			break;
		}
		case 7: {
			Wxpay wxpay = new Wxpay(context);
			String goodsName = payinfo.order_name;
			// Names longer than 12 characters are cut to 12 and then stripped of spaces; shorter
			// names keep theirs. For example, "Blue silk scarf set" becomes "Blue silk sc", then
			// "Bluesilksc".
			if (goodsName.length() > 12)
				goodsName = payinfo.order_name.substring(0, 12).replaceAll(" ", "");
			wxpay.sendPayReq(goodsName, payinfo.pay_no, payinfo.allPrice, payinfo.req);
			break;
		}
		default:
			break;
		}
	}

	private String getSignType() {
		return "sign_type=\"RSA\"";
	}

	interface CallBack {
		public void callBackResult(boolean isSuccess, int type);
	}

	public void writePayType(List<PayTypeResponce.payData> payList) {
		Util.putLastPayType(context, payType, payList);
	}

	private void getPaySuccess() {
		Intent itok = new Intent(context, OrderDealOkActivity.class);
		itok.putExtra("pay_no", payinfo.pay_no);
		itok.putExtra("pay_method", "client");
		context.startActivity(itok);
		((Activity) context).finish();
	}
}
