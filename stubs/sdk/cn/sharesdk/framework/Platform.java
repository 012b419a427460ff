// 替身（stand-in）：代替 ShareSDK 的 cn.sharesdk.framework.Platform（一个分享/登录平台）。
// 服务不重建：登录（showUser）总被拒绝，回调 onError（没有账号）；分享总是完成，
// 记入 ShareSDK.lastShare 并回调 onComplete。回调都投递到主线程。
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private static final Handler handler = new Handler(Looper.getMainLooper());

	private final String name;
	private final PlatformDb db;
	private PlatformActionListener listener;

	public Platform(String name) {
		this.name = name;
		db = new PlatformDb(name);
	}

	public PlatformDb getDb() {
		return db;
	}

	// 没有账号能通过授权
	public boolean isValid() {
		// Always false here; the library returns true once an account is authorized.
		return false;
	}

	public void removeAccount() {
		db.removeAccount();
	}

	public void SSOSetting(boolean disabled) {
		// 没有客户端可做 SSO，授权不会进行
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Always reports onError here; the library fetches the user's profile.
	 */
	public void showUser(String account) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onError(Platform.this, ACTION_USER_INFOR, new Throwable(name + "：没有可用的账号"));
				}
			}
		});
	}

	/**
	 * Sends nothing and always reports onComplete, unlike the library, which posts to the
	 * platform.
	 */
	public void share(ShareParams params) {
		HashMap<String, Object> record = new HashMap<String, Object>(params.toMap());
		record.put("platform", name);
		ShareSDK.lastShare = record;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
				}
			}
		});
	}

	public static class ShareParams {
		private final HashMap<String, Object> params = new HashMap<String, Object>();

		public void setTitle(String title) {
			params.put("title", title);
		}

		public void setTitleUrl(String titleUrl) {
			params.put("titleUrl", titleUrl);
		}

		public void setText(String text) {
			params.put("text", text);
		}

		public void setImageUrl(String imageUrl) {
			params.put("imageUrl", imageUrl);
		}

		public void setUrl(String url) {
			params.put("url", url);
		}

		public void setSite(String site) {
			params.put("site", site);
		}

		public void setSiteUrl(String siteUrl) {
			params.put("siteUrl", siteUrl);
		}

		public void setShareType(int shareType) {
			params.put("shareType", shareType);
		}

		public HashMap<String, Object> toMap() {
			return params;
		}
	}
}
