/*
 * FragmentActivity version of the activity registration: adds itself to MainApp's allActivitys in
 * onCreate and removes itself in onDestroy, with no clearData hook or toast helper.
 */
package com.app.misscang.main;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainApp.getAppInstance().allActivitys.add(this);
	}

	@Override
	protected void onDestroy() {
		MainApp.getAppInstance().allActivitys.remove(this);
		super.onDestroy();
	}
}
