/*
 * Category node with normal and pressed names and icons, a font color and nested child categories.
 */
package com.app.misscang.data;

public class DataClassify {
	public String catId;
	public String catName;
	public String catPressName;
	public String catIcon;
	public String catPressIcon;
	public String fontColor;
	public DataClassify[] childs;
}
