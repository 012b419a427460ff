/*
 * Public-field goods detail: HTML body, favorite flags and count, stock, images with titles, open,
 * close and current times as longs, service fields, and arrays of attribute pairs and
 * recommendation entries.
 */
package com.app.misscang.data;

public class DataGoodsDetail {
	public String gsId;
	public String html;
	public int fav_id;
	public int isfav;
	public int favCount;
	public int gsStockNum;
	public int baseMarketNum;
	public String[] imgUrl;
	public String[] gsTit;
	public int is_bask;
	public int state;
	public int isWap;
	public long gsOpenTime;
	public long gsCloseTime;
	public long currentTime;
	public String sizeTableUrl;
	public String customerPhone;
	public String introduceDec;
	public String videourl;
	public int isShare;
	public int isSelectSpec;
	public String btnIcon;
	public int btnShow;
	public String activityUrl;
	public DataGoodsDetailAttr[] dgdAtt;
	public DataGoodsDetailRec[] dgdRec;
}
