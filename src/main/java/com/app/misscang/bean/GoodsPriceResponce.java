/*
 * Response with a sale flag, a unit price, a quantity, a total and an activity list.
 */
package com.app.misscang.bean;

import java.util.List;

public class GoodsPriceResponce extends BaseBean {
	/**
	 * isSale is an int flag, not a boolean.
	 */
	private int isSale;
	private float goodsPrice;
	private int num;
	/**
	 * totalPrice is stored as given. Nothing here computes it from goodsPrice and num, so the
	 * three can disagree.
	 */
	private float totalPrice;
	private List<DataPromotion> activitys;

	public int getIsSale() {
		return isSale;
	}

	public void setIsSale(int isSale) {
		this.isSale = isSale;
	}

	public float getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(float goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public float getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(float totalPrice) {
		this.totalPrice = totalPrice;
	}

	public List<DataPromotion> getActivitys() {
		return activitys;
	}

	public void setActivitys(List<DataPromotion> activitys) {
		this.activitys = activitys;
	}
}
