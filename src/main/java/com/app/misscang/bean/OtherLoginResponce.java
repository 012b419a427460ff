/*
 * Response with a coinPop String and a data part holding a user id and name.
 */
package com.app.misscang.bean;

public class OtherLoginResponce extends BaseBean {
	/**
	 * coinPop sits beside data, not inside it.
	 */
	private String coinPop;
	private OtherLoginData data;

	public String getCoinPop() {
		return coinPop;
	}

	public void setCoinPop(String coinPop) {
		this.coinPop = coinPop;
	}

	public OtherLoginData getData() {
		return data;
	}

	public void setData(OtherLoginData data) {
		this.data = data;
	}

	public static class OtherLoginData {
		private String userId;
		private String userName;

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}
	}
}
