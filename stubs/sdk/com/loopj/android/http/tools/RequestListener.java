// 替身（stand-in）：代替本项目加在 loopj 上的 com.loopj.android.http.tools.RequestListener（请求的回调）。
package com.loopj.android.http.tools;

import org.json.JSONObject;

public interface RequestListener {
	void onStart();

	void onProgress(int bytesWritten, int totalSize, int actionId);

	// data：解密后的应答；请求失败或应答解不开时为 null
	void onCompleted(int statusCode, JSONObject data, String url, int actionId);
}
