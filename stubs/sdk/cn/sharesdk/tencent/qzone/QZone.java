// 替身（stand-in）：代替 ShareSDK 的 QQ 空间平台 cn.sharesdk.tencent.qzone.QZone。
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
	public static final String NAME = "QZone";

	public QZone(Context context) {
		super(NAME);
	}
}
