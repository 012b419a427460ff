/*
 * Hashes a string's default-charset bytes through the wxapi MD5 getMessageDigest helper.
 */
package com.app.misscang.tool;

/**
 * MD5,小写十六进制
 */
public class MD5 {

	public static String Md5(String str) {
		return com.app.misscang.wxapi.MD5.getMessageDigest(str.getBytes());
	}
}
