/*
 * Builds a loading dialog from the custom progress style and layout, and lets callers change the
 * message text it shows.
 */
package com.app.misscang.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.app.misscang.R;

public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	// 加载中对话框
	public static CustomDialog createDialog(Context context) {
		CustomDialog dialog = new CustomDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.customprogressdialog);
		return dialog;
	}

	public void setMessage(String msg) {
		// Looks in the content view, so this works only after setContentView, as createDialog
		// does; with no such view the call does nothing.
		TextView tv = (TextView) findViewById(R.id.tv_loadingmsg);
		if (tv != null)
			tv.setText(msg);
	}
}
