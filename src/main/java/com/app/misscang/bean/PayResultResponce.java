/*
 * Response whose data part holds an order number, an int count, a consignee, a goods price, three
 * image URLs and a list of goods.
 */
package com.app.misscang.bean;

import java.util.List;

public class PayResultResponce extends BaseBean {
	private PayResultData data;

	public PayResultData getData() {
		return data;
	}

	public void setData(PayResultData data) {
		this.data = data;
	}

	public static class PayResultData {
		private String orderNo;
		/**
		 * num is an int but goodsPrice is a String, so any arithmetic joining them has to parse
		 * goodsPrice first.
		 */
		private int num;
		private String consignee;
		private String goodsPrice;
		private String bgImg;
		private String cartoonImg;
		private String animIcon;
		private List<Goods> goods;

		public String getOrderNo() {
			return orderNo;
		}

		public void setOrderNo(String orderNo) {
			this.orderNo = orderNo;
		}

		public int getNum() {
			return num;
		}

		public void setNum(int num) {
			this.num = num;
		}

		public String getConsignee() {
			return consignee;
		}

		public void setConsignee(String consignee) {
			this.consignee = consignee;
		}

		public String getGoodsPrice() {
			return goodsPrice;
		}

		public void setGoodsPrice(String goodsPrice) {
			this.goodsPrice = goodsPrice;
		}

		public String getBgImg() {
			return bgImg;
		}

		public void setBgImg(String bgImg) {
			this.bgImg = bgImg;
		}

		public String getCartoonImg() {
			return cartoonImg;
		}

		public void setCartoonImg(String cartoonImg) {
			this.cartoonImg = cartoonImg;
		}

		public String getAnimIcon() {
			return animIcon;
		}

		public void setAnimIcon(String animIcon) {
			this.animIcon = animIcon;
		}

		public List<Goods> getGoods() {
			return goods;
		}

		public void setGoods(List<Goods> goods) {
			this.goods = goods;
		}

		/**
		 * One goods entry: id, name, price, share URL and a single AlbumData.
		 */
		public static class Goods {
			/**
			 * The id field is goodId, with accessors getGoodId and setGoodId, unlike the goodsId
			 * used elsewhere.
			 */
			private String goodId;
			private String name;
			private String price;
			private String shareUrl;
			/**
			 * album is a single AlbumData here, whereas OrderListData and BrandData hold a list of
			 * them.
			 */
			private AlbumData album;

			public String getGoodId() {
				return goodId;
			}

			public void setGoodId(String goodId) {
				this.goodId = goodId;
			}

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public String getPrice() {
				return price;
			}

			public void setPrice(String price) {
				this.price = price;
			}

			public String getShareUrl() {
				return shareUrl;
			}

			public void setShareUrl(String shareUrl) {
				this.shareUrl = shareUrl;
			}

			public AlbumData getAlbum() {
				return album;
			}

			public void setAlbum(AlbumData album) {
				this.album = album;
			}
		}
	}
}
