package com.app.misscang.net;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Used to intercept and handle the responses from requests made using
 * {@link com.loopj.android.http.AsyncHttpClient}, with automatic parsing of JSON data.<br />
 * <br />
 * <p>The {@link #onSuccess(int, JSONObject)} and {@link #onFailure(int, JSONObject, Throwable)}
 * methods, and their JSONArray variants, can be overridden; by default they do nothing.</p>
 *
 * <p> Additionally, you can override the other event methods from the parent class.</p>
 */
public class JsonObjectHttpResponseHandler extends JsonHttpResponseHandler {

    private static final String LOG_TAG = "JsonObjectHttpResponseHandler";

    /**
     * Can be overridden to handle a JSON object response.
     *
     * @param statusCode The HTTP status code of the response
     * @param response   The object parsed from the body of the response.
     */
    public void onSuccess(int statusCode, JSONObject response) {

    }

    /**
     * Drops the headers and forwards to onSuccess(int, JSONObject). Override that method instead.
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        onSuccess(statusCode, response);
    }

    /**
     * Can be overridden to handle a failure with a JSON object response.
     *
     * @param statusCode The HTTP status code of the response
     * @param response   The object that was parsed
     * @param throwable  The throwable causing the failure
     */
    public void onFailure(int statusCode, JSONObject response, Throwable throwable) {

    }

    /**
     * Drops the headers and forwards to onFailure(int, JSONObject, Throwable).
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        onFailure(statusCode, errorResponse, throwable);
    }

    /**
     * Can be overridden to handle a JSONArray response.
     *
     * @param statusCode The HTTP status code of the response
     * @param response   The array parsed from the body of the response.
     */
    public void onSuccess(int statusCode, JSONArray response) {

    }

    /**
     * Drops the headers and forwards to onSuccess(int, JSONArray).
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        onSuccess(statusCode, response);
    }

    /**
     * Can be overridden to handle a failure with a JSONArray response.
     *
     * @param statusCode The HTTP status code of the response
     * @param response   The array that was parsed from the response
     * @param throwable  The throwable causing the failure
     */
    public void onFailure(int statusCode, JSONArray response, Throwable throwable) {

    }

    /**
     * Drops the headers and forwards to onFailure(int, JSONArray, Throwable).
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        onFailure(statusCode, errorResponse, throwable);
    }

}
