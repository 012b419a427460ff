/*
 * Response whose data part holds an int totals and a list of goods. Each entry has an int goodsId
 * and Strings for name, spec id, price, picture, color, size and order time.
 */
package com.app.misscang.bean;

import java.util.List;

public class ReleaseSingleResponce extends BaseBean {
	private ReleaseSingleData data;

	public ReleaseSingleData getData() {
		return data;
	}

	public void setData(ReleaseSingleData data) {
		this.data = data;
	}

	public static class ReleaseSingleData {
		/**
		 * totals is separate from goods and need not equal its size.
		 */
		private int totals;
		private List<GoodsData> goods;

		public int getTotals() {
			return totals;
		}

		public void setTotals(int totals) {
			this.totals = totals;
		}

		public List<GoodsData> getGoods() {
			return goods;
		}

		public void setGoods(List<GoodsData> goods) {
			this.goods = goods;
		}

		/**
		 * This is a nested type, so it is a different class from the unqualified GoodsData that
		 * CartItemResponce takes from its own package.
		 */
		public static class GoodsData {
			/**
			 * goodsId is an int here but a String in BrandData and OrderListData, so ids compared
			 * across them need converting.
			 */
			private int goodsId;
			private String goodsName;
			private String specId;
			private String price;
			private String pic;
			private String color;
			private String skusize;
			private String orderTime;

			public int getGoodsId() {
				return goodsId;
			}

			public void setGoodsId(int goodsId) {
				this.goodsId = goodsId;
			}

			public String getGoodsName() {
				return goodsName;
			}

			public void setGoodsName(String goodsName) {
				this.goodsName = goodsName;
			}

			public String getSpecId() {
				return specId;
			}

			public void setSpecId(String specId) {
				this.specId = specId;
			}

			public String getPrice() {
				return price;
			}

			public void setPrice(String price) {
				this.price = price;
			}

			public String getPic() {
				return pic;
			}

			public void setPic(String pic) {
				this.pic = pic;
			}

			public String getColor() {
				return color;
			}

			public void setColor(String color) {
				this.color = color;
			}

			public String getSkusize() {
				return skusize;
			}

			public void setSkusize(String skusize) {
				this.skusize = skusize;
			}

			public String getOrderTime() {
				return orderTime;
			}

			public void setOrderTime(String orderTime) {
				this.orderTime = orderTime;
			}
		}
	}
}
