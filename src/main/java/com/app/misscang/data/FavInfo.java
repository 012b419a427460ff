/*
 * One page of favorites: result and totals as strings, the current page, a flag, and an ArrayList
 * of FavData. Only the list has a getter; the other four fields have setters only.
 */
package com.app.misscang.data;

import java.util.ArrayList;

public class FavInfo {
	private String result;
	private String totals;
	private int nowpage;
	private int flag;
	private ArrayList<FavData> data;

	public void setResult(String result) {
		this.result = result;
	}

	public void setTotals(String totals) {
		this.totals = totals;
	}

	public void setNowpage(int nowpage) {
		this.nowpage = nowpage;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public ArrayList<FavData> getData() {
		return data;
	}

	public void setData(ArrayList<FavData> data) {
		this.data = data;
	}
}
