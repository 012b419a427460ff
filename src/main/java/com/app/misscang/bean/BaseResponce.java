/*
 * Response whose data part is a single String.
 */
package com.app.misscang.bean;

public class BaseResponce extends BaseBean {
	private String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
