/*
 * DataHandler specialised for JSON objects, logging under the "API" tag.
 */
package com.app.misscang.net;

import android.util.Log;

import com.app.misscang.util.StringUtils;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JSONObjectHandler extends DataHandler<JSONObject> {

	public JSONObjectHandler() {
		LogTag = "API";
	}

	@Override
	protected JSONObject convertToData(InputStream stream) {
		// Parses the full stream text; malformed JSON is logged with its text and yields null.
		JSONObject result = null;
		String json = StringUtils.stream2String(stream);
		try {
			result = new JSONObject(json);
		} catch (JSONException e) {
			Log.d(LogTag, "json error => " + json +" " + e.getMessage());
		}
		return result;
	}
}
