// 替身（stand-in）：代替支付宝 SDK 的 com.alipay.sdk.app.PayTask。
// 支付不会进行：pay 答“未支付”（resultStatus 6001，用户中途取消），原始结果串格式
// resultStatus={..};memo={..};result={..}。只有测试自己可以用 setPaid(true) 让它答“已支付”（9000），应用从不调用。
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static boolean paid;

	public PayTask(Activity activity) {
	}

	// 仅供测试调用
	public static void setPaid(boolean paid) {
		PayTask.paid = paid;
	}

	/**
	 * No payment page opens; answer depends only on paid.
	 */
	public String pay(String orderInfo) {
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
