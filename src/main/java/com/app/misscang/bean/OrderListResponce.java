/*
 * Response with a list of orders and a totals count. totals is kept as a String here, unlike the
 * int totals in ClassifyByCateResponce.
 */
package com.app.misscang.bean;

import java.util.List;

public class OrderListResponce extends BaseBean {
	private String totals;
	private List<OrderListData> data;

	public String getTotals() {
		return totals;
	}

	public void setTotals(String totals) {
		this.totals = totals;
	}

	public List<OrderListData> getData() {
		return data;
	}

	public void setData(List<OrderListData> data) {
		this.data = data;
	}
}
