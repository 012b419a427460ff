/*
 * Public-field order record: ids and numbers, a proxy-pay flag and link, goods id and name, int
 * status codes, time, quantity, amount as text, delivery details, display text and colors, and
 * image addresses.
 */
package com.app.misscang.data;

public class DataOrder {
	public int orderId;
	public String orderNo;
	public String isProxyPay;
	public String close_time;
	public String proxyPayUrl;
	public String detail_no;
	public int goodsId;
	public String orderName;
	public int is_sub;
	public int orderStatus;
	public String orderTime;
	public int num;
	public String payAmount;
	public String delivery_inner_no;
	public String delivery_name;
	public String delivery_text;
	public String text;
	public String color;
	public String backColor;
	public String[] imgs_url;
}
