/*
 * Password change screen with three fields. Tapping button1 runs isValidPsw; if it passes, the
 * keyboard is hidden and submitPassword sends a GET request with the user id and the URL-encoded
 * old and new passwords placed into the editpass_url template. On a response, the server message
 * is shown as a toast, and the screen closes only when the result is "1".
 */
package com.app.misscang.main;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.app.misscang.R;
import com.app.misscang.bean.BaseResponce;
import com.app.misscang.net.APIManager;
import com.app.misscang.net.FastJsonHttpResponseHandler;
import com.app.misscang.net.JsonRequest;
import com.app.misscang.tool.Util;

import java.text.MessageFormat;

import org.apache.http.Header;

/**
 * 修改密码
 */
public class ModiPwdActivity extends BaseActivity implements OnClickListener {
	/**
	 * The activity itself, kept for Toast and keyboard calls made inside the response callback.
	 */
	Context context;
	private EditText edit_oldpassword;// 原密码输入框
	private EditText edit_password;// 第一次新密码输入框
	private EditText edit_password_twice;// 第二次新密码输入框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modi_pwd_view);
		context = this;
		findViewById(R.id.btn_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		edit_oldpassword = (EditText) findViewById(R.id.editText1);
		edit_password = (EditText) findViewById(R.id.editText2);
		edit_password_twice = (EditText) findViewById(R.id.editText3);
		findViewById(R.id.button1).setOnClickListener(this);
	}

	// 非空，密码规范验证
	private boolean isValidPsw() {
		// Stays false unless every check passes; the checks run in order, and only the first
		// failure shows its toast.
		boolean result = false;
		// All three values are trimmed, so leading and trailing spaces don't count; " 12345 " has
		// 5 characters.
		String pswdold = edit_oldpassword.getText().toString().trim();
		String pswdfirst = edit_password.getText().toString().trim();
		String pswdtwice = edit_password_twice.getText().toString().trim();
		if (Util.isEmpty(pswdold) || Util.isEmpty(pswdfirst) || Util.isEmpty(pswdtwice)) {// 密码不能为空
			Toast.makeText(context, getString(R.string.not_empty_password), Toast.LENGTH_SHORT).show();
		} else if (pswdfirst.length() < 6 || pswdtwice.length() < 6) {
			Toast.makeText(context, getString(R.string.error_password), Toast.LENGTH_SHORT).show();
		} else if (!pswdfirst.equals(pswdtwice)) {
			Toast.makeText(context, getString(R.string.not_same_password), Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}
		return result;
	}

	// 提交新密码
	private void submitPassword() {
		// Arguments are positional: index 0 is the user id, 1 the old password and 2 the new one.
		// The fields are read and trimmed again, as in isValidPsw. URL-encoding keeps characters
		// such as & or spaces from breaking the query.
		String url = APIManager.HOST + new MessageFormat(getString(R.string.editpass_url)).format(new Object[] {
				MainApp.getAppInstance().getUser_id(),
				Util.urlEncode(edit_oldpassword.getText().toString().trim()),
				Util.urlEncode(edit_password.getText().toString().trim()) });
		JsonRequest.get(ModiPwdActivity.this, url, new FastJsonHttpResponseHandler<BaseResponce>(ModiPwdActivity.this, BaseResponce.class) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					BaseResponce response) {
				if (response != null) {
					Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
					// Any result other than "1" leaves the screen open with the server's message
					// shown, so the user can correct the input and try again.
					if (response.getResult().equals("1")) {
						finish();
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (isValidPsw()) {
			// The keyboard is hidden before the request starts.
			Util.hidekeyboard(context, edit_password_twice);
			submitPassword();
		}
	}
}
