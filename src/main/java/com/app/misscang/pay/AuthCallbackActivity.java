/*
 * Receives the authorization callback URI and passes its auth_code query parameter to
 * LoginFragment's static setter. It then finishes at once without showing any UI.
 */
package com.app.misscang.pay;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.app.misscang.main.LoginFragment;

/**
 * 支付宝授权回调(authresult://com.android.auth.callback:80?auth_code=...),
 * 把auth_code交给LoginFragment
 */
public class AuthCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri uri = getIntent().getData();
		// Without URI data nothing is passed on. A URI with no auth_code passes null.
		if (uri != null) {
			LoginFragment.SetAuthCode(uri.getQueryParameter("auth_code"));
		}
		finish();
	}
}
