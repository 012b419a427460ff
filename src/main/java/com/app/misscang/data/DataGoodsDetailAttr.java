/*
 * Name and value pair for one goods attribute, held in DataGoodsDetail's dgdAtt array.
 */
package com.app.misscang.data;

public class DataGoodsDetailAttr {
	public String attributeName;
	public String attributeValue;
}
