/*
 * Holder for a goods list, an activity list, two unpaid counters, a pay time and share data. It
 * does not extend BaseBean, so it has no result or message field.
 */
package com.app.misscang.bean;

import java.util.List;

public class CartItemResponce {
	private List<GoodsData> goods;
	private List<DataPromotion> activitys;
	/**
	 * nopayGoodsNum and nopayCount are separate ints that default to 0. Nothing here ties one to
	 * the other.
	 */
	private int nopayGoodsNum;
	private int nopayCount;
	private String payTime;
	/**
	 * shareData is an array here, while NopayListResponce keeps its share data as a List of
	 * Strings.
	 */
	private String[] shareData;

	public List<GoodsData> getGoods() {
		return goods;
	}

	public void setGoods(List<GoodsData> goods) {
		this.goods = goods;
	}

	public List<DataPromotion> getActivitys() {
		return activitys;
	}

	public void setActivitys(List<DataPromotion> activitys) {
		this.activitys = activitys;
	}

	public int getNopayGoodsNum() {
		return nopayGoodsNum;
	}

	public void setNopayGoodsNum(int nopayGoodsNum) {
		this.nopayGoodsNum = nopayGoodsNum;
	}

	public int getNopayCount() {
		return nopayCount;
	}

	public void setNopayCount(int nopayCount) {
		this.nopayCount = nopayCount;
	}

	public String getPayTime() {
		return payTime;
	}

	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}

	public String[] getShareData() {
		return shareData;
	}

	public void setShareData(String[] shareData) {
		this.shareData = shareData;
	}
}
