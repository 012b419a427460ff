/*
 * Static gateway that sends each GET and POST through one shared AsyncHttpClient after
 * DataEncoderImpl rewrites the URL. The URL must start with HOST, which ends in '?', so encrypt
 * can strip it and pack the remaining query into mkfstr. RequestParams are joined onto the URL as
 * text rather than sent separately.
 */
package com.app.misscang.net;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class JsonRequest {
	public static String HOST = APIManager.HOST + "/api.php?";

	private static AsyncHttpClient client = new AsyncHttpClient();
	static {
		// An 8-second timeout and at most 5 connections apply to every request made through this
		// class.
		client.setTimeout(8*1000);
		client.setMaxConnections(5);
	}
	private static DataEncoder encoder;

	static {
		encoder = new DataEncoderImpl();
	}
	public static AsyncHttpClient getClient() {
		return client;
	}

	public static void get(Context context, String url,
						   AsyncHttpResponseHandler res) {

		Log.e("", url);
		get(context, url, null, res);
	}

	public static void get(Context context, String url, RequestParams params,
						   AsyncHttpResponseHandler res) {

		String newUrl;
		if(params == null){
			newUrl = encoder.encrypt(url);
		} else {
			// The params text is concatenated directly onto url before encoding, so url must
			// supply any separator needed between them.
			String args = url + params.toString();
			newUrl = encoder.encrypt(args);
		}
		getClient().get(context, newUrl, res);
	}

	public static void post(Context context, String url,
							AsyncHttpResponseHandler res) {

		post(context, url, null, res);
	}

	public static void post(Context context, String url, RequestParams params,
							AsyncHttpResponseHandler res) {

		String newUrl;
		if(params == null){
			newUrl = encoder.encrypt(url);
		} else {
			String args = url + params.toString();
			newUrl = encoder.encrypt(args);
		}
		// All data travels in the encoded URL query; the request body passed is null.
		getClient().post(context, newUrl, null, res);
	}

	public static void cancelRequest(Context context) {

		// Cancels requests tied to this context, interrupting those already in progress.
		getClient().cancelRequests(context, true);
	}
}
