// 替身（stand-in）：代替 ShareSDK 的一键分享 cn.sharesdk.onekeyshare.OnekeyShare。
// 不显示编辑页面：show() 把设好的内容交给所选平台分享（在主线程上进行，所以 show 之后设的回调也有效），
// 分享与 Platform.share 一样完成并记录。
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
	private final Platform.ShareParams params = new Platform.ShareParams();
	private String platform;
	private PlatformActionListener callback;

	public void setTitle(String title) {
		params.setTitle(title);
	}

	public void setTitleUrl(String titleUrl) {
		params.setTitleUrl(titleUrl);
	}

	public void setText(String text) {
		params.setText(text);
	}

	public void setImageUrl(String imageUrl) {
		params.setImageUrl(imageUrl);
	}

	public void setSite(String site) {
		params.setSite(site);
	}

	public void setSiteUrl(String siteUrl) {
		params.setSiteUrl(siteUrl);
	}

	public void setSilent(boolean silent) {
		// 不论是否静默，都不显示编辑页面
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void disableSSOWhenAuthorize() {
		// 分享不经过授权
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	/**
	 * Shares on the next main-thread turn; no share page appears, unlike the library.
	 */
	public void show(final Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Platform plat = ShareSDK.getPlatform(context, platform);
				plat.setPlatformActionListener(callback);
				plat.share(params);
			}
		});
	}
}
