// 替身（stand-in）：代替 ShareSDK 的 cn.sharesdk.framework.authorize.AuthorizeAdapter
// （定制授权页面的入口：页面创建时调用 onCreate）。
// 第三方登录总被拒绝，授权页面从不打开，所以没有页面的 Activity 与标题栏。
package cn.sharesdk.framework.authorize;

import android.app.Activity;

import cn.sharesdk.framework.TitleLayout;

public class AuthorizeAdapter {

	public Activity getActivity() {
		return null;
	}

	public TitleLayout getTitleLayout() {
		return null;
	}

	public void onCreate() {
	}
}
