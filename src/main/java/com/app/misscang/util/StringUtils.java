/*
 * Static helpers that turn an input stream or byte array into a String, and treat null, empty,
 * "null" and "NULL" alike as an empty value.
 */
package com.app.misscang.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * @function 一些类型转换
 * 
 */
public class StringUtils {
	public static final int BUFFER_SIZE = 4 * 1024;

	/**
	 * input stream to string
	 */
	public static String stream2String(InputStream is) {
		if (is == null)
			return null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[BUFFER_SIZE];
		try {
			int len = -1;
			// Copies in BUFFER_SIZE chunks until read returns 0 or -1; if reading throws, the
			// handler below only logs, and whatever bytes were gathered so far are still returned.
			while ((len = is.read(buffer)) > 0) {
				baos.write(buffer, 0, len);
			}
			is.close();
		} catch (Exception ex) {
			Log.d("StringUtils", new Throwable().getStackTrace()[0].toString()
					+ " Exception ");
		}
		return baos.toString();
	}

	/**
	 * byte[] to String
	 * 
	 * @param bytes
	 * @return
	 */
	public static String bytes2String(byte[] bytes) {
		return new String(bytes);
	}

	/**
	 * get string value from string
	 * 
	 * @param objString
	 * @return
	 */
	public static String getValue(String objString) {
		if (objString == null)
			return "";
		// Only these exact spellings count as missing: "Null" passes through unchanged, and " null
		// " is trimmed to "null".
		if (("".equals(objString)) || ("null".equals(objString))
				|| ("NULL".equals(objString))) {
			return "";
		}
		return objString.trim();
	}

	/**
	 * string判空
	 * 
	 * @param objString
	 * @return
	 */
	public static boolean isEmpty(String objString) {
		// Whitespace-only input also counts as empty because getValue trims it, so "  " becomes
		// "".
		if ("".equals(getValue(objString))) {
			return true;
		} else {
			return false;
		}
	}
}
