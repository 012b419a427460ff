/*
 * Holds a coin response: an int result code, the coin amount as text and a date string, each with
 * a getter and setter.
 */
package com.app.misscang.data;

public class CoinBean {
	private int result;
	private String coin;
	private String getDate;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getCoin() {
		return coin;
	}

	public void setCoin(String coin) {
		this.coin = coin;
	}

	public String getGetDate() {
		return getDate;
	}

	public void setGetDate(String getDate) {
		this.getDate = getDate;
	}
}
