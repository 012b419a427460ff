/*
 * Serializable special-list entry with type, ids, view type, title, images, active link, share
 * texts, link id and a flag that hides its view.
 */
package com.app.misscang.data;

import java.io.Serializable;

public class DataSpeciallist implements Serializable {
	public int type;
	public String spId;
	public String viewType;
	public String spTitle;
	public String imgUrl;
	public String topImg;
	public String activeUrl;
	public String share_title;
	public String share_content;
	public String linkId;
	public boolean hideView;
}
