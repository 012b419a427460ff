/*
 * Reads and writes single String, Integer or Boolean values in a named private SharedPreferences
 * file, choosing the typed call from the runtime type of the value or default.
 */
package com.app.misscang.tool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences读写,按值的类型存取
 */
public class SpUtil {

	/**
	 * A value of any other type, or null, writes nothing, though commit still runs; commit writes
	 * to disk before returning.
	 */
	public static void setParam(Context context, String key, Object object, String spName) {
		SharedPreferences.Editor editor = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
		if (object instanceof String) {
			editor.putString(key, (String) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		}
		editor.commit();
	}

	/**
	 * The default's type picks the getter, so a stored value must have that same type; any other
	 * default type returns null.
	 */
	public static Object getParam(Context context, String key, Object defaultObject, String spName) {
		SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
		if (defaultObject instanceof String) {
			return sp.getString(key, (String) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		}
		return null;
	}
}
