/*
 * Hosts the login and register screens as two tab buttons over one content area. Each button
 * restyles both tabs and swaps its fragment into R.id.content through changeFragment.
 * changeFragment uses a static FragmentManager set in onCreate, so it works only after an instance
 * has been created. The intent extra "type" 1 opens login and any other value opens register. The
 * back arrow hides the keyboard and finishes.
 */
package com.app.misscang.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.app.misscang.R;
import com.app.misscang.ui.CustomDialog;

public class LoginActivity extends BaseFragmentActivity {
	private LoginFragment loginFragment;
	private RegisterFragment registerFragment;
	private Button btn_login, btn_reg;
	Context context;
	private CustomDialog progressDialog;

	/**
	 * Static so the static changeFragment can reach it; it holds the manager of the most recently
	 * created instance.
	 */
	private static FragmentManager mFragmentManager;

	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_register);
		context = this;
		initview();
		mFragmentManager = getSupportFragmentManager();
		type = getIntent().getIntExtra("type", 0);
		// Both branches pick login when type is 1, so the login status does not change which
		// screen opens.
		if (MainApp.getAppInstance().getLoginStatus() == 0 && type == 1)
			loginView();
		else {
			if (type == 1)
				loginView();
			else
				regView();
		}
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The try also covers getCurrentFocus() returning null, so finish() still runs
					// when nothing has focus.
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				} catch (Exception e) {
				}

				finish();
			}
		});

		btn_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loginView();
			}
		});

		btn_reg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				regView();
			}
		});
	}

	private void initview() {
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_reg = (Button) findViewById(R.id.btn_reg);
		progressDialog = CustomDialog.createDialog(context);
		progressDialog.setCanceledOnTouchOutside(false);
		// The dialog closes with the back key but not by touching outside it.
		progressDialog.setCancelable(true);
		// Alpha 0x26 is 38 of 255, about 15 percent opacity for the tab bar background.
		findViewById(R.id.layout_tab).getBackground().setAlpha(0x26);
	}

	public static void changeFragment(Fragment f) {
		FragmentTransaction fragmentTransaction = mFragmentManager
				.beginTransaction();
		fragmentTransaction.replace(R.id.content, f);
		// Every switch adds a back stack entry, including switching to the tab already shown.
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

	@SuppressLint("ResourceAsColor")
	void loginView() {
		btn_login.setBackgroundResource(R.drawable.tab_press);
		btn_login.setTextColor(Color.WHITE);
		btn_reg.setBackgroundResource(0);
		btn_reg.setTextColor(getResources().getColor(R.color.tabtext_lig));
		// Each fragment is created at most once and reused on later switches.
		if (loginFragment == null)
			loginFragment = new LoginFragment();
		changeFragment(loginFragment);
	}

	void regView() {
		btn_reg.setBackgroundResource(R.drawable.tab_press);
		btn_reg.setTextColor(Color.WHITE);
		btn_login.setBackgroundResource(0);
		btn_login.setTextColor(getResources().getColor(R.color.tabtext_lig));
		if (registerFragment == null)
			registerFragment = new RegisterFragment();
		changeFragment(registerFragment);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Returns true for every key, so keys reach no default handling; back finishes the activity
	 * once a fragment commit has run, and onCreate always commits one.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& mFragmentManager.getBackStackEntryCount() > 0) {
			finish();
		}

		return true;
	}

}
