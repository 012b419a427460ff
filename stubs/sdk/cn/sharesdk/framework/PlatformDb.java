// 替身（stand-in）：代替 ShareSDK 的 cn.sharesdk.framework.PlatformDb（平台的本地账号信息）。
// 第三方登录总被拒绝，所以从来没有账号：用户 id 与用户名为 null，移除账号无事可做。
package cn.sharesdk.framework;

public class PlatformDb {
	private final String platformName;

	PlatformDb(String platformName) {
		this.platformName = platformName;
	}

	public String getPlatformNname() {
		return platformName;
	}

	/**
	 * Always null; library returns the saved id.
	 */
	public String getUserId() {
		return null;
	}

	public String getUserName() {
		return null;
	}

	public void removeAccount() {
		// 没有保存过账号
	}
}
