/*
 * Home category entry: id, name, font color, two icons and update date.
 */
package com.app.misscang.data;

public class DataHomeType {
	public String catId;
	public String catName;
	public String fontColor;
	public String areaIcon;
	public String headIcon;
	public String updateDate;
}
