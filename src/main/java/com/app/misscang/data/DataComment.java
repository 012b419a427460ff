/*
 * One comment: the commenter's name, the text and a buyer flag.
 */
package com.app.misscang.data;

public class DataComment {
	public String commUserName;
	public String commContent;
	public boolean isBuyer;
}
