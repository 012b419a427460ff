/*
 * Encodes outgoing request URLs into a single mkfstr query parameter and reverses that scheme on
 * response bodies. Query pairs become a JSON object, which is Base64-encoded, prefixed with
 * preEncrypt (the MD5-derived string of KEY) and Base64-encoded again before URL-encoding. decrypt
 * undoes the two Base64 layers and drops the prefix by its length. encrypt takes URLs that begin
 * with JsonRequest.HOST, while encrypt2 rebuilds the base from any parsed URL; both append
 * version, platform and the current user id from MainApp.
 */
package com.app.misscang.net;

import android.net.Uri;
import android.util.Base64;

import com.app.misscang.main.MainApp;
import com.galhttprequest.MD5;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DataEncoderImpl implements DataEncoder {
	public static final String KEY = "PLACEHOLDER_KEY";
	public static final String VERSION = "Api1_0_0";
	/**
	 * Computed once at class load; decrypt relies on its length to strip the same prefix from
	 * responses, so encoder and decoder must share this value.
	 */
	public static String preEncrypt = MD5.encodeMD5String(KEY);

	/**
	 * Unlike encrypt, keeps the URL's own scheme, host, path and fragment, and appends the fixed
	 * VERSION constant rather than the app-derived version.
	 */
	public String encrypt2(String url){
		Uri uri = Uri.parse(url);
		String path = extractUrl(uri);
		Map<String,Object> map = getRequestParems(url);
		// Base64.CRLF wraps long output with CRLF line breaks; URLEncoder.encode later escapes
		// them along with '+', '/' and '='.
		String baseEncode = Base64.encodeToString(new JSONObject(map).toString().getBytes(), Base64.CRLF);
		String str =  preEncrypt + baseEncode;
		String baseEncode1 = Base64.encodeToString(str.getBytes(), Base64.CRLF);
		String str1 = URLEncoder.encode(baseEncode1);
		StringBuilder result = new StringBuilder(path);
		result.append("?mkfstr=").append(str1);
		result.append("&g=").append(VERSION).append("&os=android");
		result.append("&user_id=").append(MainApp.getAppInstance().getUser_id());

		return result.toString();
	}

	public static Map<String,Object> getRequestParems(String url) {
		Uri uri = Uri.parse(url);
		return extractParams(uri);

	}

	/**
	 * Splits the decoded query on '&' then '='. 'a' and 'a=' both map a to "", 'a=b=c' keeps only
	 * b, and a repeated key keeps its last value. With no query an empty map is returned.
	 */
	private static Map<String, Object> extractParams(Uri uri) {
		Map<String, Object> map = new HashMap<String, Object>();
		String query = uri.getQuery();
		if (query == null)
			return map;
		String[] keyValues = query.split("&");
		for (String str : keyValues) {
			String[] keyValue = str.split("=");
			if (keyValue.length >= 2) {
				map.put(keyValue[0], keyValue[1]);
			} else if (keyValue.length == 1) {
				map.put(keyValue[0], "");
			}
		}

		return map;
	}

	public static String extractUrl(Uri uri) {
		String path = uri.getScheme() + "://";
		path += uri.getAuthority();
		path += uri.getPath();
		String frag = uri.getFragment();
		if (frag != null)
			path += "#" + frag;

		return path;
	}

	/**
	 * Reverses encrypt: Base64-decodes, removes the first preEncrypt.length() characters, then
	 * Base64-decodes the rest as UTF-8 JSON text. Any decoding or substring failure yields null.
	 */
	@Override
	public String decrypt(String responseStr) {
		String dString = null;
		try {
			dString = new String(Base64.decode(responseStr, Base64.CRLF), "UTF-8");
			dString = dString.substring(preEncrypt.length());
			dString = new String(Base64.decode(dString, Base64.CRLF), "UTF-8");
		} catch (Exception e){
			e.printStackTrace();
			dString = null;
		}

		return dString;
	}

	/**
	 * Takes everything after JsonRequest.HOST as 'k=v&k=v' and packs it into a JSON object, e.g.
	 * HOST+"a=1&b" gives {"a":"1","b":""}. If the URL is shorter than HOST, substring throws and
	 * null is returned.
	 */
	@Override
	public String encrypt(String url) {
		String str1 = null;

		try {
			int size = JsonRequest.HOST.length();
			str1 = url.substring(size);
		}catch (Exception e){
			return str1;
		}
		JSONObject json = new JSONObject();
		String[] valuesKey = str1.split("&");
		for(String temp : valuesKey){
			String[] k_v = temp.split("=");
			String v = "";
			if(k_v.length>1){
				v = k_v[1];
			}
			try {
				json.put(k_v[0], v);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Same two-layer encoding as encrypt2: JSON is Base64-encoded, prefixed with preEncrypt,
		// encoded again, then URL-encoded for the query string.
		String baseEncode = Base64.encodeToString(json.toString().getBytes(), Base64.CRLF);
		String str =  preEncrypt + baseEncode;
		String baseEncode1 = Base64.encodeToString(str.getBytes(), Base64.CRLF);
		String str1_temp = URLEncoder.encode(baseEncode1);
		String str1_ = addParams(str1_temp);
		return str1_;
	}

	// url params
	// g=请求版本
	// os=系统
	// user_id=当前登陆用户ID
	private String addParams(String str1_temp) {
		String g = getVersionParam();
		String userID = MainApp.getAppInstance().getUser_id();

		// HOST already ends in '?', so mkfstr is appended directly with no separator.
		StringBuilder builder = new StringBuilder(JsonRequest.HOST);
		builder.append("mkfstr=").append(str1_temp).append("&g=").append(g).append("&os=android").append("&user_id=").append(userID);

		return builder.toString();
	}

	/**
	 * Builds the g parameter from the app version, e.g. "1.0.0" becomes "Api1_0_0".
	 */
	public static String getVersionParam(){
		String version = MainApp.getVersion();
		version = "Api" + version.replace('.', '_');
		return version;
	}
}
