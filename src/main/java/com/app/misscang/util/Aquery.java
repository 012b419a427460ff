/*
 * Lazily creates one shared AQuery, bound to the Context of the first call.
 */
package com.app.misscang.util;

import android.content.Context;

import com.androidquery.AQuery;

public class Aquery {

	public static AQuery query;
	public static AQuery newInstance(Context context){
		if(query==null){
			query=new AQuery(context);
		}
		return query;
	}
}
