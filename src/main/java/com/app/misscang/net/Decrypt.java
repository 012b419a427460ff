/*
 * Static helpers for the same encoding DataEncoderImpl uses. encrypt turns a 'k=v&k=v' string into
 * a JSON object, Base64-encodes it, prefixes preEncrypt, Base64-encodes again and URL-encodes the
 * result. decryptStr reverses this on a response, and decrypt further parses the text into a
 * JSONObject.
 */
package com.app.misscang.net;

import android.util.Base64;

import com.galhttprequest.MD5;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 加密 / 解密
 * 
 */
public class Decrypt {

	public static final String privateKey = "PLACEHOLDER_KEY";

	public static String preEncrypt = MD5.encodeMD5String(privateKey);

	// base64 md5
	public static String encrypt(String content) {
		// Any failure, including a null content, is swallowed and leaves the result null.
		String result = null;
		try {

			JSONObject json = new JSONObject();
			String[] valuesKey = content.split("&");
			for(String temp : valuesKey){
				String[] k_v = temp.split("=");
				String v = "";
				if(k_v.length>1){
					v = k_v[1];
				}

				json.put(k_v[0], v);
			}

			String baseEncode = Base64.encodeToString(json.toString().getBytes(), Base64.CRLF);
			String str =  preEncrypt + baseEncode;
			String baseEncode1 = Base64.encodeToString(str.getBytes(), Base64.CRLF);
			result = URLEncoder.encode(baseEncode1);
		} catch (Exception e) {
		}
		return result;
	}

	public static String decryptStr(String responseString) {

		String result = null;
		try {
			if (responseString != null) {
				result = new String(Base64.decode(responseString, Base64.CRLF),"UTF-8");
				// Drops the preEncrypt prefix by length before the second Base64 decode; a null
				// input skips decoding and returns null.
				result = result.substring(preEncrypt.length());
				result = new String(Base64.decode(result, Base64.CRLF),"UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	public static JSONObject decrypt(String responseString) {

		JSONObject result = null;
		try {
			String str = decryptStr(responseString);
			// Null or empty decoded text gives null instead of a parse error; invalid JSON also
			// ends as null.
			if(str != null && !"".equals(str)){
				result = new JSONObject(str);
			}
		} catch (Exception e) {
			result = null;
		}
		return result;
	}


}
