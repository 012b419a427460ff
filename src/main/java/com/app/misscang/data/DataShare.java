/*
 * Share entry: id, image address, share title and share content.
 */
package com.app.misscang.data;

public class DataShare {
	public String shId;
	public String shImgUrl;
	public String share_title;
	public String share_content;
}
