// 替身（stand-in）：代替 GalHttpRequest 库的 com.galhttprequest.MD5。
// encodeMD5String：字符串（UTF-8）的 MD5，写成小写十六进制（BigInteger 形式，不补前导 0）。
package com.galhttprequest;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	public static String encodeMD5String(String str) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
			return new BigInteger(1, md5).toString(16);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
