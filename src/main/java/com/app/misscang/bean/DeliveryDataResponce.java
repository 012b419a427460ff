/*
 * Holder for one delivery record: a check flag, a delivery name and inner number, a time as a
 * long, the items sent, and a list of steps. It does not extend BaseBean, so only data is carried.
 */
package com.app.misscang.bean;

import java.util.List;

public class DeliveryDataResponce {
	private DataDeliveryData data;

	public DataDeliveryData getData() {
		return data;
	}

	public void setData(DataDeliveryData data) {
		this.data = data;
	}

	public static class DataDeliveryData {
		/**
		 * check is a primitive boolean, so it reads false when never set. Its getter is isCheck.
		 */
		private boolean check;
		private String deliveryName;
		private String deliveryInnerNo;
		/**
		 * deliveryTime is a long, while Step.time is a String, so the two times need different
		 * handling.
		 */
		private long deliveryTime;
		private List<ItemDate> item;
		private List<Step> step;

		public boolean isCheck() {
			return check;
		}

		public void setCheck(boolean check) {
			this.check = check;
		}

		public String getDeliveryName() {
			return deliveryName;
		}

		public void setDeliveryName(String deliveryName) {
			this.deliveryName = deliveryName;
		}

		public String getDeliveryInnerNo() {
			return deliveryInnerNo;
		}

		public void setDeliveryInnerNo(String deliveryInnerNo) {
			this.deliveryInnerNo = deliveryInnerNo;
		}

		public long getDeliveryTime() {
			return deliveryTime;
		}

		public void setDeliveryTime(long deliveryTime) {
			this.deliveryTime = deliveryTime;
		}

		public List<ItemDate> getItem() {
			return item;
		}

		public void setItem(List<ItemDate> item) {
			this.item = item;
		}

		public List<Step> getStep() {
			return step;
		}

		public void setStep(List<Step> step) {
			this.step = step;
		}

		/**
		 * One item sent: name, image URL, a float price and a Spec holding the count.
		 */
		public static class ItemDate {
			private String goodsName;
			private String img120url;
			/**
			 * price is a float, so sums of prices can pick up rounding error.
			 */
			private float price;
			private Spec spec;

			public String getGoodsName() {
				return goodsName;
			}

			public void setGoodsName(String goodsName) {
				this.goodsName = goodsName;
			}

			public String getImg120url() {
				return img120url;
			}

			public void setImg120url(String img120url) {
				this.img120url = img120url;
			}

			public float getPrice() {
				return price;
			}

			public void setPrice(float price) {
				this.price = price;
			}

			public Spec getSpec() {
				return spec;
			}

			public void setSpec(Spec spec) {
				this.spec = spec;
			}

			/**
			 * Spec holds only num, an int that reads 0 when never set.
			 */
			public static class Spec {
				private int num;

				public int getNum() {
					return num;
				}

				public void setNum(int num) {
					this.num = num;
				}
			}
		}

		/**
		 * One step of the record, with time and text both kept as Strings.
		 */
		public static class Step {
			private String time;
			private String text;

			public String getTime() {
				return time;
			}

			public void setTime(String time) {
				this.time = time;
			}

			public String getText() {
				return text;
			}

			public void setText(String text) {
				this.text = text;
			}
		}
	}
}
