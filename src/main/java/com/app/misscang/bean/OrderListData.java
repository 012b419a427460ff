/*
 * One order: ids and number, amount, a state code with a StateText, item count, time, album
 * images, a delivery summary, and a proxy-pay flag and URL. It does not extend BaseBean. It is the
 * element type of both NopayListResponce and OrderListResponce.
 */
package com.app.misscang.bean;

import java.util.List;

public class OrderListData {
	private String orderId;
	private String orderNo;
	private String goodsId;
	private String orderAmount;
	/**
	 * orderState and stateText are separate fields. Nothing here keeps the display text in step
	 * with the state code.
	 */
	private String orderState;
	private StateText stateText;
	/**
	 * num is a String here, unlike the int num in other beans, so it must be parsed before any
	 * arithmetic.
	 */
	private String num;
	private String orderTime;
	private List<AlbumData> album;
	private OrderListDelivery delivery;
	/**
	 * isProxyPay is a String flag. This class does not check proxyPayUrl against it.
	 */
	private String isProxyPay;
	private String proxyPayUrl;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getOrderAmount() {
		return orderAmount;
	}

	public void setOrderAmount(String orderAmount) {
		this.orderAmount = orderAmount;
	}

	public String getOrderState() {
		return orderState;
	}

	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}

	public StateText getStateText() {
		return stateText;
	}

	public void setStateText(StateText stateText) {
		this.stateText = stateText;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public List<AlbumData> getAlbum() {
		return album;
	}

	public void setAlbum(List<AlbumData> album) {
		this.album = album;
	}

	public OrderListDelivery getDelivery() {
		return delivery;
	}

	public void setDelivery(OrderListDelivery delivery) {
		this.delivery = delivery;
	}

	public String getIsProxyPay() {
		return isProxyPay;
	}

	public void setIsProxyPay(String isProxyPay) {
		this.isProxyPay = isProxyPay;
	}

	public String getProxyPayUrl() {
		return proxyPayUrl;
	}

	public void setProxyPayUrl(String proxyPayUrl) {
		this.proxyPayUrl = proxyPayUrl;
	}

	/**
	 * Display text plus a color, both Strings. The color text is not parsed here.
	 */
	public static class StateText {
		private String text;
		private String color;

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getColor() {
			return color;
		}

		public void setColor(String color) {
			this.color = color;
		}
	}

	/**
	 * Short delivery summary with a name and one text line, lighter than the full record in
	 * DeliveryDataResponce.
	 */
	public static class OrderListDelivery {
		private String deliveryName;
		private String text;

		public String getDeliveryName() {
			return deliveryName;
		}

		public void setDeliveryName(String deliveryName) {
			this.deliveryName = deliveryName;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}
	}
}
