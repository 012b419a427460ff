/*
 * Two string arrays: image titles and image addresses.
 */
package com.app.misscang.data;

public class DataImages {
	public String[] tit;
	public String[] imgUrl;
}
