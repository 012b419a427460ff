/*
 * Holds one goods line with its spec, image, pricing, stock and timing values, and does not extend
 * BaseBean, unlike most beans beside it. Types are mixed: goodsAmount is a float, while goodsNum,
 * specId, stocknum, buyupnum and buydownnum are ints that read 0 when unset. Every price stays a
 * String that callers parse. Setters store values as given, with no range or consistency check.
 */
package com.app.misscang.bean;

public class GoodsData {
	/**
	 * Float, so a sum of several amounts picks up binary rounding; round or format before display
	 * or comparison.
	 */
	private float goodsAmount;
	private String goodsId;
	private String activityId;
	private String goodsName;
	private int goodsNum;
	/**
	 * Int, so a missing value reads 0, which looks like a real id unless callers treat 0 as unset.
	 */
	private int specId;// 规格id

	private String skusize;// 商品尺寸
	private String color;// 商品颜色
	private String saletype;
	private String img120url;
	private String img320url;
	private String img640url;

	/**
	 * Kept as a String next to shopPrice, and no relation between the two prices is enforced here.
	 */
	private String crazyPrice;// 特卖价
	/**
	 * Int, while surplus is a String, and nothing keeps the two in step.
	 */
	private int stocknum;// 特卖活动库存
	/**
	 * Plain ints that default to 0; no check relates buyupnum to buydownnum or to stocknum.
	 */
	private int buyupnum;
	private int buydownnum;
	private String shopPrice;// 原价
	/**
	 * openTime/closeTime and startTime/endTime are two independent pairs of Strings, and setting
	 * one pair never updates the other.
	 */
	private String openTime;// 开始时间
	private String closeTime;// 结束时间
	private String activitycontent;
	private String viewnum;
	private String surplus;//剩余
	private String label;//标签

	private String startTime;
	private String endTime;

	private String breakageText;
	private String breakageImg;//爆单背景图
	private String breakageTitle;//爆单文案

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public int getGoodsNum() {
		return goodsNum;
	}

	/**
	 * Accepts any int, including zero or negative counts.
	 */
	public void setGoodsNum(int goodsNum) {
		this.goodsNum = goodsNum;
	}

	public int getSpecId() {
		return specId;
	}

	public void setSpecId(int specId) {
		this.specId = specId;
	}

	public String getSkusize() {
		return skusize;
	}

	public void setSkusize(String skusize) {
		this.skusize = skusize;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getSaletype() {
		return saletype;
	}

	public void setSaletype(String saletype) {
		this.saletype = saletype;
	}

	public String getImg120url() {
		return img120url;
	}

	public void setImg120url(String img120url) {
		this.img120url = img120url;
	}

	public String getImg320url() {
		return img320url;
	}

	public void setImg320url(String img320url) {
		this.img320url = img320url;
	}

	public String getImg640url() {
		return img640url;
	}

	public void setImg640url(String img640url) {
		this.img640url = img640url;
	}

	public String getCrazyPrice() {
		return crazyPrice;
	}

	public void setCrazyPrice(String crazyPrice) {
		this.crazyPrice = crazyPrice;
	}

	public int getStocknum() {
		return stocknum;
	}

	/**
	 * Any int is stored, and nothing compares it against goodsNum.
	 */
	public void setStocknum(int stocknum) {
		this.stocknum = stocknum;
	}

	public float getGoodsAmount() {
		return goodsAmount;
	}

	/**
	 * Stores the float as given, with no rounding here.
	 */
	public void setGoodsAmount(float goodsAmount) {
		this.goodsAmount = goodsAmount;
	}

	public int getBuyupnum() {
		return buyupnum;
	}

	public void setBuyupnum(int buyupnum) {
		this.buyupnum = buyupnum;
	}

	public int getBuydownnum() {
		return buydownnum;
	}

	public void setBuydownnum(int buydownnum) {
		this.buydownnum = buydownnum;
	}

	public String getShopPrice() {
		return shopPrice;
	}

	public void setShopPrice(String shopPrice) {
		this.shopPrice = shopPrice;
	}

	public String getOpenTime() {
		return openTime;
	}

	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}

	public String getCloseTime() {
		return closeTime;
	}

	public void setCloseTime(String closeTime) {
		this.closeTime = closeTime;
	}

	public String getActivitycontent() {
		return activitycontent;
	}

	public void setActivitycontent(String activitycontent) {
		this.activitycontent = activitycontent;
	}

	public String getViewnum() {
		return viewnum;
	}

	public void setViewnum(String viewnum) {
		this.viewnum = viewnum;
	}

	public String getSurplus() {
		return surplus;
	}

	/**
	 * surplus is kept as text, so it can disagree with stocknum without any error.
	 */
	public void setSurplus(String surplus) {
		this.surplus = surplus;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getBreakageText() {
		return breakageText;
	}

	public void setBreakageText(String breakageText) {
		this.breakageText = breakageText;
	}

	public String getBreakageImg() {
		return breakageImg;
	}

	public void setBreakageImg(String breakageImg) {
		this.breakageImg = breakageImg;
	}

	public String getBreakageTitle() {
		return breakageTitle;
	}

	public void setBreakageTitle(String breakageTitle) {
		this.breakageTitle = breakageTitle;
	}
}
