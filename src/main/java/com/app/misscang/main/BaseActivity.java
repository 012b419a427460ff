/*
 * Base activity that adds itself to MainApp's allActivitys collection in onCreate and removes
 * itself in onDestroy. It calls the clearData hook before super.onDestroy and offers a short toast
 * helper.
 */
package com.app.misscang.main;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainApp.getAppInstance().allActivitys.add(this);
	}

	@Override
	protected void onDestroy() {
		MainApp.getAppInstance().allActivitys.remove(this);
		clearData();
		super.onDestroy();
	}

	// 释放页面数据
	protected void clearData() {
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
