/*
 * Opens the feedback layout, then prepares an update-notice view: it creates a CustomDialog,
 * inflates update_dialog_view, fills the content text from fixed HTML, and looks up its version,
 * update and cancel views.
 */
package com.app.misscang.main;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.misscang.R;
import com.app.misscang.ui.CustomDialog;

public class UpdateActivity extends BaseActivity {
	ImageView checkBox;
	Context context;
	private boolean ischeck;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.feedback);
		showDialog();
	}

	private void showDialog() {
		new CustomDialog(UpdateActivity.this,
				R.style.Theme_dialog);
		View infoView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.update_dialog_view, null);

		TextView txtcontent = (TextView) infoView
				.findViewById(R.id.txt_content);

		final String html = "<html><head></head><body><p><strong>-新增视频演示，有视频才有真相</strong></p><p>-新增语音搜索</p><p>-修改部分BUG</p></body></html>";

		// Html.fromHtml turns the p and strong tags into styled spans, so the first line renders
		// bold.
		txtcontent.setText(Html.fromHtml(html));

		TextView txtVersion = (TextView) infoView.findViewById(R.id.txtversion);
		TextView btnUpdate = (TextView) infoView.findViewById(R.id.btn_update);
		TextView btnCancel = (TextView) infoView.findViewById(R.id.btn_cancel);
	}
}
