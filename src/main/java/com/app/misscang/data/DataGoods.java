/*
 * Serializable public-field record for one goods item: ids, float high and low prices, sale and
 * display types, stock counts, open and close times as longs, and image, share and payment
 * addresses. It declares no serialVersionUID, so changing its fields changes the computed default,
 * and serialized copies made with the old field set will no longer deserialize.
 */
package com.app.misscang.data;

import java.io.Serializable;

public class DataGoods implements Serializable {
	public String gsId;
	public String gsName;
	public String gsDiscount;
	public String specId;
	public int num;
	public float gsHighPrice;
	public float gsLowPrice;
	public int gsSaleType;
	public int gsDisplayType;
	public int gsBuyNum;
	public int gsSurplusNum;
	public int gsStockNum;
	public String gsBuyDesc;
	public long gsOpenTime;
	public long gsCloseTime;
	public String gsTopImgUrl;
	public String gsImgUrl;
	public String gsImgSmallUrl;
	public String gsImgUrl2;
	public String gsActiveUrl;
	public String gsBreakText;
	public String gsBreakImg;
	public String gsBreakTit;
	public int baseMarketNum;
	public String share_title;
	public String share_content;
	public String gifurl;
	public String coverurl;
	public String[] topImgUrl;
	public String key;
	public String proxyPayUrl;
	public String shareUrl;
}
