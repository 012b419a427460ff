/*
 * Response listing payment types beside the inherited result and message.
 */
package com.app.misscang.bean;

import java.util.List;

public class PayTypeResponce extends BaseBean {
	private List<payData> data;

	public List<payData> getData() {
		return data;
	}

	public void setData(List<payData> data) {
		this.data = data;
	}

	/**
	 * One payment type: an int payId, which reads 0 when never set, and a payName String.
	 */
	public static class payData {
		private int payId;
		private String payName;

		public int getPayId() {
			return payId;
		}

		public void setPayId(int payId) {
			this.payId = payId;
		}

		public String getPayName() {
			return payName;
		}

		public void setPayName(String payName) {
			this.payName = payName;
		}
	}
}
