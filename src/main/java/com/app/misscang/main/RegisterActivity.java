/*
 * A registration screen with phone, SMS code, password and confirm-password fields. Most of the
 * logic sits in package-visible static helpers that take the context and fields as parameters, so
 * they can be called without this activity. getCode requests an SMS code and, on success, starts a
 * 60-second TimeCount on the resend label. A submit tap runs checkEdit, builds the request with
 * registerUrl, and sends it with register, which finishes the screen only on result "1".
 * setFocusCheck gives early hints as each field loses focus.
 */
package com.app.misscang.main;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.app.misscang.R;
import com.app.misscang.bean.BaseResponce;
import com.app.misscang.net.APIManager;
import com.app.misscang.net.FastJsonHttpResponseHandler;
import com.app.misscang.net.JSONObjectHandler;
import com.app.misscang.net.JsonRequest;
import com.app.misscang.tool.Util;

import java.text.MessageFormat;

import org.apache.http.Header;
import org.json.JSONException;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	Context context;
	private TextView txt_reset;
	private EditText edit_phone, edit_ma, edit_password, edit_password_twice;
	private Button btn_reg;
	/**
	 * Added to the register URL only when it is not zero.
	 */
	private int other_login;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register_view);
		context = this;
		initview();
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RegisterActivity.this.finish();
			}
		});
		txt_reset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getCode(context, edit_phone, txt_reset);
			}
		});

		// The focus hints only warn; the actual gate on submission is checkEdit in onClick.
		setFocusCheck(context, edit_phone, edit_ma, edit_password, edit_password_twice);
		// Both textView1 and the register button go to onClick, which performs the registration.
		findViewById(R.id.textView1).setOnClickListener(this);
		btn_reg.setOnClickListener(this);

	}

	// 获取验证码（RegisterFragment 共用）
	static void getCode(final Context context, EditText edit_phone, final TextView txt_reset) {
		// A request is sent only when the trimmed phone has at least 11 characters, and shorter
		// input does nothing here. The check counts length only, not digits.
		if (edit_phone.getText().toString().trim().length() >= 11) {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId needs the phone-state permission; its value is sent as mobile_id.
			String mobileId = telephonyManager.getDeviceId();
			StringBuilder sb = new StringBuilder();
			// For example, phone 12345678901 gives HOST +
			// "m=Other&a=msg&mobile=12345678901&mobile_id=<device id>&operate=1".
			sb.append(JsonRequest.HOST).append("m=Other").append("&a=msg")
					.append("&mobile=")
					.append(edit_phone.getText().toString().trim())
					.append("&mobile_id=").append(mobileId)
					.append("&operate=")
					.append(1);

			String url = sb.toString();

			JsonRequest.get(context, url, 
					new FastJsonHttpResponseHandler<BaseResponce>(context, BaseResponce.class) {

						@Override
						public void onSuccess(int statusCode, Header[] headers, BaseResponce response) {

							if (response != null) {
								if (response.getResult().equals("1")) {
									// The countdown starts only after result "1": 60000 ms in 1000
									// ms ticks. Other results and null responses produce no
									// feedback.
									TimeCount time = new TimeCount(60000, 1000, txt_reset);
									time.start();
									Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
								}

							}
						}
					});

		}
	}

	// 输入框失去焦点时的提示（RegisterFragment 共用）
	static void setFocusCheck(final Context context, final EditText edit_phone, final EditText edit_ma,
			final EditText edit_password, final EditText edit_password_twice) {
		edit_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					// Limits checked on focus loss: the phone needs at least 11 characters, the
					// code and password at least 6, and the confirmation must equal the password
					// after trimming.
					if (edit_phone.getText().toString().trim().length() < 11) {
						Toast.makeText(context, context.getString(R.string.error_phone),
								Toast.LENGTH_SHORT).show();
					}
				}

			}
		});
		edit_ma.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if (edit_ma.getText().toString().trim().length() < 6) {
						Toast.makeText(context, context.getString(R.string.error_code),
								Toast.LENGTH_SHORT).show();
					}
				}

			}
		});
		edit_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if (edit_password.getText().toString().trim().length() < 6) {
						Toast.makeText(context, context.getString(R.string.error_password),
								Toast.LENGTH_SHORT).show();
					}
				}

			}
		});
		edit_password_twice.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if (!edit_password_twice.getText().toString().trim()
							.equals(edit_password.getText().toString().trim())) {
						Toast.makeText(context,
								context.getString(R.string.not_same_password),
								Toast.LENGTH_SHORT).show();

					}
				}

			}
		});
	}

	private void initview() {
		edit_phone = (EditText) findViewById(R.id.editText1);
		edit_ma = (EditText) findViewById(R.id.editText2);
		txt_reset = (TextView) findViewById(R.id.textView2);
		edit_password = (EditText) findViewById(R.id.editText3);
		edit_password_twice = (EditText) findViewById(R.id.editText4);
		btn_reg = (Button) findViewById(R.id.button_reg);
	}

	// RegisterFragment 共用
	static boolean checkEdit(Context context, EditText edit_phone, EditText edit_ma,
			EditText edit_password, EditText edit_password_twice) {
		// The checks run in order and only the first failure is shown. The phone is checked only
		// for being empty, not for its length. The method returns true only when every check
		// passes.
		boolean flag = false;
		if (edit_phone.getText().toString().trim().equals("")) {
			Toast.makeText(context, context.getString(R.string.not_empty_phone),
					Toast.LENGTH_SHORT).show();
		} else if (edit_ma.getText().toString().trim().equals("")) {
			Toast.makeText(context, context.getString(R.string.not_empty_code),
					Toast.LENGTH_SHORT).show();
		} else if (edit_password.getText().toString().trim().equals("")) {
			Toast.makeText(context, context.getString(R.string.not_empty_password),
					Toast.LENGTH_SHORT).show();
		} else if (!edit_password_twice
				.getText()
				.toString()
				.trim()
				.equals(edit_password.getText().toString()
						.trim())) {

			Toast.makeText(context, context.getString(R.string.not_same_password),
					Toast.LENGTH_SHORT).show();

		} else {
			flag = true;
		}

		return flag;
	}
	static class TimeCount extends CountDownTimer {
		TextView txt_reset;
		public TimeCount(long millisInFuture, long countDownInterval, TextView txt_reset) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
			this.txt_reset = txt_reset;
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// When the countdown ends, the label becomes tappable again and shows the re-obtain
			// text.
			txt_reset.setText(txt_reset.getContext().getString(R.string.reg_resetobtain));
			txt_reset.setBackgroundResource(R.drawable.radius_yellow01);
			txt_reset.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Each tick disables the label and shows the whole seconds left. For example, 59400 ms
			// / 1000 = 59, followed by the second string.
			txt_reset.setBackgroundResource(R.drawable.radius_yellow02);

			txt_reset.setClickable(false);
			txt_reset.setText(millisUntilFinished / 1000
					+ txt_reset.getContext().getString(R.string.second));
		}
	}

	@Override
	public void onClick(View v) {
		if (checkEdit(context, edit_phone, edit_ma, edit_password, edit_password_twice)) {
			// The keyboard is hidden before the request is sent.
			Util.hidekeyboard(context, edit_password);
			String str = registerUrl(context, edit_phone, edit_password, edit_ma);
			if(other_login!=0)
				str+="&amp;other_login="+other_login;
			register(context, str, new Runnable() {

				@Override
				public void run() {
					RegisterActivity.this.finish();
				}
			});
		}
	}

	// 注册接口地址（RegisterFragment 共用）
	static String registerUrl(Context context, EditText edit_phone, EditText edit_password, EditText edit_ma) {
		// This default is kept when the package lookup throws NameNotFoundException; the channel
		// otherwise comes from the app's channel meta-data entry.
		String channel = "Misscang";
		try {

			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			channel = appInfo.metaData.getString("UMENG_CHANNEL");

		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}
		// The pattern's placeholders {0} to {4} receive the phone, the URL-encoded password, the
		// channel, the version name and the code. MessageFormat treats single quotes in the
		// pattern as quoting.
		MessageFormat messageformat = new MessageFormat(
				context.getString(R.string.register_url));
		return messageformat.format(new Object[] {edit_phone.getText().toString().trim(),
				Util.urlEncode(edit_password.getText().toString().trim()), channel,
				getVersionName(context),
				edit_ma.getText().toString().trim()});
	}

	// 提交注册，成功后执行 success（RegisterFragment 共用）
	static void register(final Context context, String str, final Runnable success) {
		APIManager.data(str,
				context, new JSONObjectHandler() {

					

					@Override
					public void doing() {
						try {
							if (getData() != null) {
								// Result "1" shows the success toast and runs success. Any other
								// result shows the server message, null data does nothing, and
								// JSON errors are only printed.
								if ("1".equals(getData().getString("result").toString())) {

									Toast.makeText(
											context,
											context.getString(R.string.register_success),
											Toast.LENGTH_SHORT).show();
									success.run();
									
								} else {

									Toast.makeText(
											context,
											getData().getString("message"),
											Toast.LENGTH_SHORT).show();

								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	static String getVersionName(Context context) {
		// 获取packagemanager的实例
		PackageManager packageManager = context.getPackageManager();
		// 获取本应用的包信息
		PackageInfo packInfo;
		String version = null;
		try {
			// The version is looked up by a fixed package name rather than getPackageName(), and
			// the method returns null if that package is not found.
			packInfo = packageManager.getPackageInfo(
					"com.app.misscang", 0);

			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return version;
	}
}
