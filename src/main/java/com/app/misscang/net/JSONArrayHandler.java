/*
 * DataHandler specialised for JSON arrays, logging under the "API" tag.
 */
package com.app.misscang.net;

import android.util.Log;

import com.app.misscang.util.StringUtils;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class JSONArrayHandler extends DataHandler<JSONArray> {
    public JSONArrayHandler() {
        LogTag = "API";
    }

    @Override
    protected JSONArray convertToData(InputStream stream) {
        // Reads the whole stream into text and parses it; on malformed JSON it logs the text and
        // error and returns null.
        JSONArray result = null;
        String json = StringUtils.stream2String(stream);
        try {
            result = new JSONArray(json);
        } catch (JSONException e) {
            Log.d(LogTag, "json error => " + json +" " + e.getMessage());
        }
        return result;
    }

}
