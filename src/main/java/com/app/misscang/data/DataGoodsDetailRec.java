/*
 * One recommendation entry: an int special id, a title and an image address.
 */
package com.app.misscang.data;

public class DataGoodsDetailRec {
	public int specialId;
	public String title;
	public String imgurl;
}
