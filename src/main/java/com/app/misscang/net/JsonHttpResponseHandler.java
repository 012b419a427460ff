/*
 * Extends loopj's JSON handler so each response body is first decrypted with DataEncoderImpl. The
 * plain text is then re-encoded as UTF-8 bytes and handed to the library's own parser.
 */
package com.app.misscang.net;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;

/**
 * loopj 的 JsonHttpResponseHandler，应答先按 App 的方式解密（DataEncoderImpl.decrypt）再解析成 JSONObject / JSONArray。
 */
public class JsonHttpResponseHandler extends com.loopj.android.http.JsonHttpResponseHandler {

	private DataEncoder encoder = new DataEncoderImpl();

	@Override
	protected Object parseResponse(byte[] responseBody) throws JSONException {
		String json = encoder.decrypt(getResponseString(responseBody, getCharset()));
		// A null result from decrypt is passed on as null instead of being encoded.
		return super.parseResponse(json == null ? null : json.getBytes(StandardCharsets.UTF_8));
	}
}
