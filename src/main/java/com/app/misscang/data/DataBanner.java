/*
 * Public-field banner entry: image address, int type and link.
 */
package com.app.misscang.data;

public class DataBanner {
	public String bannerImg;
	public int type;
	public String link;
}
