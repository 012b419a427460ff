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
	private TimeCount time;
	private TextView txt_reset;
	private EditText edit_phone, edit_ma, edit_password, edit_password_twice;
	private Button btn_reg;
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
				if (edit_phone.getText().toString().trim().length() >= 11) {
					TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
					String mobileId = telephonyManager.getDeviceId();
					StringBuilder sb = new StringBuilder();
					sb.append(JsonRequest.HOST).append("m=Other").append("&a=msg")
							.append("&mobile=")
							.append(edit_phone.getText().toString().trim())
							.append("&mobile_id=").append(mobileId)
							.append("&operate=")
							.append(1);

					String url = sb.toString();

					JsonRequest.get(RegisterActivity.this, url, 
							new FastJsonHttpResponseHandler<BaseResponce>(RegisterActivity.this, BaseResponce.class) {

								@Override
								public void onSuccess(int statusCode, Header[] headers, BaseResponce response) {

									if (response != null) {
										if (response.getResult().equals("1")) {
											time = new TimeCount(60000, 1000);
											time.start();
											Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
										}

									}
								}
							});

				}

			}
		});

		edit_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if (edit_phone.getText().toString().trim().length() < 11) {
						Toast.makeText(context, getString(R.string.error_phone),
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
						Toast.makeText(context, getString(R.string.error_code),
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
						Toast.makeText(context, getString(R.string.error_password),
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
								getString(R.string.not_same_password),
								Toast.LENGTH_SHORT).show();

					}
				}

			}
		});
		findViewById(R.id.textView1).setOnClickListener(this);
		btn_reg.setOnClickListener(this);

	}

	private void initview() {
		edit_phone = (EditText) findViewById(R.id.editText1);
		edit_ma = (EditText) findViewById(R.id.editText2);
		txt_reset = (TextView) findViewById(R.id.textView2);
		edit_password = (EditText) findViewById(R.id.editText3);
		edit_password_twice = (EditText) findViewById(R.id.editText4);
		btn_reg = (Button) findViewById(R.id.button_reg);
	}

	private boolean checkEdit() {
		boolean flag = false;
		if (edit_phone.getText().toString().trim().equals("")) {
			Toast.makeText(context, getString(R.string.not_empty_phone),
					Toast.LENGTH_SHORT).show();
		} else if (edit_ma.getText().toString().trim().equals("")) {
			Toast.makeText(context, getString(R.string.not_empty_code),
					Toast.LENGTH_SHORT).show();
		} else if (edit_password.getText().toString().trim().equals("")) {
			Toast.makeText(context, getString(R.string.not_empty_password),
					Toast.LENGTH_SHORT).show();
		} else if (!edit_password_twice
				.getText()
				.toString()
				.trim()
				.equals(edit_password.getText().toString()
						.trim())) {

			Toast.makeText(context, getString(R.string.not_same_password),
					Toast.LENGTH_SHORT).show();

		} else {
			flag = true;
		}

		return flag;
	}
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			txt_reset.setText(getString(R.string.reg_resetobtain));
			txt_reset.setBackgroundResource(R.drawable.radius_yellow01);
			txt_reset.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			txt_reset.setBackgroundResource(R.drawable.radius_yellow02);

			txt_reset.setClickable(false);
			txt_reset.setText(millisUntilFinished / 1000
					+ getString(R.string.second));
		}
	}

	@Override
	public void onClick(View v) {
		if (checkEdit()) {
			Util.hidekeyboard(context, edit_password);
			String channel = "Misscang";
			try {

				ApplicationInfo appInfo = getPackageManager()
						.getApplicationInfo(getPackageName(),
								PackageManager.GET_META_DATA);
				channel = appInfo.metaData.getString("UMENG_CHANNEL");

			} catch (PackageManager.NameNotFoundException e) {

				e.printStackTrace();
			}
			MessageFormat messageformat = new MessageFormat(
					getString(R.string.register_url));
			String str="";
			
			 str = messageformat.format(new Object[] {edit_phone.getText().toString().trim(),
					edit_password.getText().toString().trim(), channel,
					getVersionName(),
					edit_ma.getText().toString().trim()});
			if(other_login!=0)
				str+="&amp;other_login="+other_login;
			APIManager.data(str,
					context, new JSONObjectHandler() {

						

						@Override
						public void doing() {
							try {
								if (getData() != null) {
									if ("1".equals(getData().getString("result").toString())) {

										Toast.makeText(
												context,
												RegisterActivity.this.getString(R.string.register_success),
												Toast.LENGTH_SHORT).show();
										RegisterActivity.this.finish();
										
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
	}

	private String getVersionName() {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// 获取本应用的包信息
		PackageInfo packInfo;
		String version = null;
		try {
			packInfo = packageManager.getPackageInfo(
					"com.app.misscang", 0);

			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return version;
	}
}
