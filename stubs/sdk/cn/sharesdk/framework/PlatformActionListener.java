// 替身（stand-in）：代替 ShareSDK 的 cn.sharesdk.framework.PlatformActionListener（平台操作的回调）。
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
