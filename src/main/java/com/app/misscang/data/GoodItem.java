/*
 * One goods line: name, image address, int price and int quantity.
 */
package com.app.misscang.data;

public class GoodItem {
	public String gsName;
	public String gsImgUrl;
	public int gsPrice;
	public int gsNum;
}
