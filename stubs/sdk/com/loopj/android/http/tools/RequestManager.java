// 替身（stand-in）：代替本项目加在 loopj 上的 com.loopj.android.http.tools.RequestManager。
// 交给应用自己的 JsonRequest（加密 URL，经 loopj 的 AsyncHttpClient 发出）和 DataEncoderImpl（解密应答），
// 把解密后的 JSON 交给 RequestListener；回调在主线程上。
package com.loopj.android.http.tools;

import android.content.Context;

import com.app.misscang.net.DataEncoder;
import com.app.misscang.net.DataEncoderImpl;
import com.app.misscang.net.JsonRequest;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestManager {
	private final Context context;
	private final DataEncoder encoder = new DataEncoderImpl();

	private RequestManager(Context context) {
		this.context = context;
	}

	// 每个调用方得到绑定其 Context 的实例（loopj 按 Context 取消请求）
	public static RequestManager getInstance(Context context) {
		return new RequestManager(context);
	}

	// shouldCache：应用从不要求缓存（总是 false）
	public void get(final String url, RequestParams params, final RequestListener listener,
			boolean shouldCache, final int actionId) {
		JsonRequest.get(context, url, params, new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				listener.onStart();
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				listener.onProgress(bytesWritten, totalSize, actionId);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				JSONObject json = null;
				String str = encoder.decrypt(responseString);
				if (str != null) {
					try {
						json = new JSONObject(str);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				listener.onCompleted(statusCode, json, url, actionId);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				listener.onCompleted(statusCode, null, url, actionId);
			}
		});
	}
}
