/*
 * Response listing goods items. Each item has an id, name, label, two prices, saletype and type
 * codes, viewnum, surplus and stocknum, activity text, open and close times, three image URLs,
 * breakage text, image and title, and an album list. Only stocknum is a number. Every other scalar
 * field is a String that is not parsed here.
 */
package com.app.misscang.bean;

import java.util.List;

public class BrandResponce extends BaseBean {
	private List<BrandData> data;

	public List<BrandData> getData() {
		return data;
	}

	public void setData(List<BrandData> data) {
		this.data = data;
	}

	public static class BrandData {
		private String goodsId;
		private String goodsName;
		private String label;
		/**
		 * shopPrice and crazyPrice are separate Strings. Nothing here compares them or works out a
		 * discount.
		 */
		private String shopPrice;
		private String crazyPrice;
		private String saletype;
		/**
		 * saletype and type are separate String codes, and no value is checked here.
		 */
		private String type;
		private String viewnum;
		private String surplus;
		/**
		 * stocknum is the only int in the item, so it reads 0 when never set, while the String
		 * fields read null.
		 */
		private int stocknum;
		private String activitycontent;
		/**
		 * openTime and closeTime are Strings, so any ordering or comparison of them happens
		 * outside this class.
		 */
		private String openTime;
		private String closeTime;
		/**
		 * The three image URL fields differ only by the number in their names. This class does not
		 * choose between them.
		 */
		private String img120url;
		private String img320url;
		private String img640url;
		private String breakageText;
		private String breakageImg;
		private String breakageTitle;
		/**
		 * Album entries are BrandAlbum, which adds nothing to AlbumData, so each carries exactly
		 * AlbumData's members.
		 */
		private List<BrandAlbum> album;

		public String getGoodsId() {
			return goodsId;
		}

		public void setGoodsId(String goodsId) {
			this.goodsId = goodsId;
		}

		public String getGoodsName() {
			return goodsName;
		}

		public void setGoodsName(String goodsName) {
			this.goodsName = goodsName;
		}

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		public String getShopPrice() {
			return shopPrice;
		}

		public void setShopPrice(String shopPrice) {
			this.shopPrice = shopPrice;
		}

		public String getCrazyPrice() {
			return crazyPrice;
		}

		public void setCrazyPrice(String crazyPrice) {
			this.crazyPrice = crazyPrice;
		}

		public String getSaletype() {
			return saletype;
		}

		public void setSaletype(String saletype) {
			this.saletype = saletype;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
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

		public void setSurplus(String surplus) {
			this.surplus = surplus;
		}

		public int getStocknum() {
			return stocknum;
		}

		public void setStocknum(int stocknum) {
			this.stocknum = stocknum;
		}

		public String getActivitycontent() {
			return activitycontent;
		}

		public void setActivitycontent(String activitycontent) {
			this.activitycontent = activitycontent;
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

		public List<BrandAlbum> getAlbum() {
			return album;
		}

		public void setAlbum(List<BrandAlbum> album) {
			this.album = album;
		}

		/**
		 * Gives album its own element type with no members beyond those of AlbumData.
		 */
		public static class BrandAlbum extends AlbumData {
		}
	}
}
