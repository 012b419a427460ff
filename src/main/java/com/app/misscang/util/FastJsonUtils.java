/*
 * Lazily creates one FastJsonTransformer and returns it to every caller.
 */
package com.app.misscang.util;

public class FastJsonUtils {

	public static FastJsonTransformer fastJson;
	public static FastJsonTransformer newInstance(){
		if(fastJson==null){
			fastJson=new FastJsonTransformer();
		}
		return fastJson;
	}
}
