/*
 * Response with a single proxy String beside the inherited result and message.
 */
package com.app.misscang.bean;

public class PaymentResponce extends BaseBean {
	private String proxy;

	public String getProxy() {
		return proxy;
	}

	public void setProxy(String proxy) {
		this.proxy = proxy;
	}
}
