/*
 * Shows the favourites layout without a title bar. The back button finishes the activity, and
 * gs_det gets a click listener with an empty body, so it is clickable but does nothing.
 */
package com.app.misscang.main;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.app.misscang.R;

public class UserFavsActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This must come before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userfavs_view);
		findViewById(R.id.btn_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		findViewById(R.id.gs_det).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
	}
}
