/*
 * Encodes bytes as one line of Base64 with Android's encoder, using NO_WRAP.
 */
package com.app.misscang.pay;

/**
 * Base64编码(不换行)
 */
public final class Base64 {

	public static String encode(byte[] binaryData) {
		return android.util.Base64.encodeToString(binaryData, android.util.Base64.NO_WRAP);
	}
}
