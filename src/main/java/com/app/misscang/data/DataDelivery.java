/*
 * Delivery record: carrier name and number, two int times, a check flag, goods items, and arrays
 * of step texts and step times.
 */
package com.app.misscang.data;

public class DataDelivery {
	public String delyName;
	public String delyInnerNo;
	public int delyTime;
	public int orderTime;
	public boolean isCheck;
	public GoodItem[] items;
	public String[] stepText;
	public String[] stepTimeText;
}
