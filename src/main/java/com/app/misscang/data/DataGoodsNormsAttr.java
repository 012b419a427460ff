/*
 * One specification: int spec id, color, size, float price and stock count.
 */
package com.app.misscang.data;

public class DataGoodsNormsAttr {
	public int specId;
	public String color;
	public String size;
	public float price;
	public int stockNum;
}
