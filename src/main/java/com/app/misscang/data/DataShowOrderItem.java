/*
 * One show-order post: id, goods name, comment, user, like count, times, color and size, status
 * text, praise count, thumbnail and picture arrays, and the linked DataGoods.
 */
package com.app.misscang.data;

public class DataShowOrderItem {
	public String shId;
	public String goodsName;
	public String comment;
	public String userName;
	public int favNum;
	public int diffTime;
	public String time;
	public String color;
	public String skusize;
	public String status_text;
	public int praise;
	public String[] thumbs;
	public String[] pics;
	public DataGoods gs;
}
