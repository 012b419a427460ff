/*
 * Filter group: a name, an int type and arrays of type names, ids and pressed names.
 */
package com.app.misscang.data;

public class DataFilter {
	public String name;
	public int type;
	public String[] typeName;
	public String[] typeId;
	public String[] typePressName;
}
