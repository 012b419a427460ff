/*
 * Collects free-text feedback and shows a live character count. The text is sent in a GET request
 * along with the user id and the app's version name, and a successful result closes the screen.
 */
package com.app.misscang.main;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.app.misscang.R;
import com.app.misscang.bean.BaseResponce;
import com.app.misscang.net.FastJsonHttpResponseHandler;
import com.app.misscang.net.JsonRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.Header;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
	private EditText edtText;
	private TextView numText;
	private boolean isclick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		initView();
		setListener();

	}

	private void initView() {

		((TextView) findViewById(R.id.txt_title)).setText(getString(R.string.suggest));
		numText = (TextView) findViewById(R.id.text_num);
		edtText = (EditText) findViewById(R.id.edt_text);

	}

	private void setListener() {
		findViewById(R.id.txt_manage).setOnClickListener(this);
		findViewById(R.id.button_submit).setOnClickListener(this);
		findViewById(R.id.img_back).setOnClickListener(this);
		edtText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows the length of the text after each change, so the counter follows typing
				// and deletion.
				numText.setText(String.valueOf(s.length()));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	/**
	 * A one-character entry gets the minimum-length prompt, and an empty one gets the fill-in
	 * prompt. Once a submission succeeds, isclick blocks any further sends.
	 */
	private void doSubmit() {
		if (edtText.getText().length() == 0) {
			Toast.makeText(this, "请填写反馈信息", Toast.LENGTH_SHORT).show();
		} else if (edtText.getText().length() < 2) {
			Toast.makeText(this, "输入字数不低于2位", Toast.LENGTH_SHORT).show();
		} else if (!isclick) {
			StringBuilder sb = new StringBuilder();
			sb.append(JsonRequest.HOST);
			sb.append("m=Other");
			sb.append("&a=feedback");
			sb.append("&user_id=");
			sb.append(((MainApp) getApplication()).getUser_id());
			sb.append("&msg_content=");
			try {
				// The text is URL-encoded as UTF-8 so spaces, "&" and non-ASCII characters don't
				// break the query string; it falls back to the raw text only if that encoding is
				// unavailable.
				sb.append(URLEncoder.encode(edtText.getText().toString(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				sb.append(edtText.getText());
			}
			sb.append("&version=");
			sb.append(getVersionName());
			String url = sb.toString();
			JsonRequest.get(this, url, new FastJsonHttpResponseHandler<BaseResponce>(this, BaseResponce.class) {

				@Override
				public void onSuccess(int statusCode, Header[] headers, BaseResponce t) {
					if (t != null) {
						Toast.makeText(FeedbackActivity.this, t.getMessage().toString(), Toast.LENGTH_SHORT).show();
						// result is compared as the string "1"; only then is isclick set and the
						// screen closed. The server message is toasted for every non-null
						// response.
						if (t.getResult().equals("1")) {
							isclick = true;
							finish();
						}
					}
				}
			});

		}
	}

	/**
	 * Looks up this app's own package entry and returns its versionName, or null when the lookup
	 * throws.
	 */
	private String getVersionName() {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo;
		String version = null;
		try {
			packInfo = packageManager.getPackageInfo("com.app.misscang", 0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		// The title-bar button and the submit button both submit.
		case R.id.txt_manage:
		case R.id.button_submit:
			doSubmit();
			break;

		default:
			break;
		}
	}

}
