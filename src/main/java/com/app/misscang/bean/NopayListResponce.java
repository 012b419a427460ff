/*
 * Response with a list of OrderListData orders and a List of share Strings.
 */
package com.app.misscang.bean;

import java.util.List;

public class NopayListResponce extends BaseBean {
	private List<OrderListData> data;
	private List<String> shareData;

	public List<OrderListData> getData() {
		return data;
	}

	public void setData(List<OrderListData> data) {
		this.data = data;
	}

	public List<String> getShareData() {
		return shareData;
	}

	public void setShareData(List<String> shareData) {
		this.shareData = shareData;
	}
}
