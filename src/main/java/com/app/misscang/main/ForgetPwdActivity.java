/*
 * Lets a user who has already requested a verification code set a new password. It reads the phone
 * number from the launching intent and starts a 60-second countdown that locks the resend control.
 * The code and password fields are checked as each loses focus. Tapping the submit button or text
 * runs the full password check, stores the entered code and sends a findpass request, and a result
 * of "1" closes the screen. The resend control sends the SMS request again and, on a "1" result,
 * restarts the countdown; both requests are GET URLs built by appending query parameters to
 * JsonRequest.HOST.
 */
package com.app.misscang.main;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.app.misscang.R;
import com.app.misscang.bean.BaseResponce;
import com.app.misscang.net.FastJsonHttpResponseHandler;
import com.app.misscang.net.JsonRequest;
import com.app.misscang.tool.Util;

import org.apache.http.Header;

public class ForgetPwdActivity extends BaseActivity implements OnClickListener{
	private TextView txt_sumbit,txt_reset;
	Context context;
	private EditText edit_code;//验证码输入框
	private EditText edit_password;//第一次密码输入框
	private EditText edit_password_twice;//第二次密码输入框
	private Button btn_sumbit;
	private TimeCount time;
	/**
	 * code is filled only in onClick just before submitMobile, so it holds the code typed at
	 * submit time; strphone comes from the "phone" extra and is null if the extra was not
	 * supplied.
	 */
	private String code,strphone;//验证码,手机号码
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpwd_view);
		context=this;
		strphone = getIntent().getStringExtra("phone");
		findViewById(R.id.btn_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		edit_code = (EditText) findViewById(R.id.editText2);
		txt_reset = (TextView) findViewById(R.id.textView2);
		edit_password = (EditText) findViewById(R.id.editText3);
		edit_password_twice = (EditText) findViewById(R.id.editText4);
		btn_sumbit = (Button) findViewById(R.id.button1);
		btn_sumbit.setOnClickListener(this);
		txt_sumbit = (TextView) findViewById(R.id.textView1);
		txt_sumbit.setOnClickListener(this);
		// The countdown starts at once because the previous screen has already sent a code, and
		// each onTick keeps txt_reset unclickable until onFinish.
		time = new TimeCount(60000, 1000);
		time.start();
		
		edit_code.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// These focus checks only show a toast and never block anything; submission is
				// gated by isValidPsw in onClick. Here a code shorter than 6 characters after
				// trimming is flagged.
				if(!hasFocus){
					if(edit_code.getText().toString().trim().length()<6)
						Toast.makeText(context, getString(R.string.error_code), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		
		edit_password.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					if(edit_password.getText().toString().trim().length()<6)
						Toast.makeText(context, getString(R.string.error_password), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		
		edit_password_twice.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					// Both sides are trimmed, so "abc123 " and "abc123" count as the same
					// password.
					if(!edit_password_twice.getText().toString().trim().equals(edit_password.getText().toString().trim()))
						Toast.makeText(context, getString(R.string.not_same_password), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// imsi is read once when the screen is created and captured as final for the resend
		// listener.
		final String imei=MainApp.getAppInstance().imsi;
		txt_reset.setOnClickListener(new OnClickListener() {//重新获取验证码
			@Override
			public void onClick(View v) {
				sendSMS(imei);
			}
		});
	}
	
	//发送验证码
	private void sendSMS(String imei) {
		StringBuffer sb=new StringBuffer();
		// This is the same query GetbackPwdActivity.sendSMS builds; phone and device id are
		// appended as-is, while submitMobile passes the password through Util.urlEncode.
		sb.append(JsonRequest.HOST).append("m=Other").append("&a=msg").
		append("&mobile="+strphone).append("&mobile_id="+imei).append("&operate=2");
		String url=sb.toString();
		JsonRequest.get(ForgetPwdActivity.this, url, new FastJsonHttpResponseHandler<BaseResponce>(ForgetPwdActivity.this,BaseResponce.class) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					BaseResponce response) {
				if (response != null) {
					// Only a "1" result replaces the timer with a fresh 60-second TimeCount; the
					// server message is shown for every non-null response.
					if(response.getResult().equals("1")){
						time = new TimeCount(60000, 1000);
						time.start();
					}
					Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	
	//验证码计时器
	class TimeCount extends CountDownTimer{
           /**
            * Updates txt_reset directly, so an instance must only be started after onCreate has
            * assigned that view.
            */
           public TimeCount(long millisInFuture, long countDownInterval) {
                  super(millisInFuture, countDownInterval);
           }
           
           @Override
           public void onFinish() {//计时完毕时触发
                  txt_reset.setText(getString(R.string.reg_resetobtain));
                  txt_reset.setBackgroundResource(R.drawable.radius_yellow01);
                  txt_reset.setClickable(true);
           }
           
           @Override
           public void onTick(long millisUntilFinished){//计时过程显示
                  txt_reset.setBackgroundResource(R.drawable.radius_yellow02);
                  txt_reset.setClickable(false);
                  // Integer division drops the fraction, e.g. 45300 ms left gives 45 and shows
                  // "45秒".
                  txt_reset.setText(millisUntilFinished /1000+"秒");
           }
	 }
	
	/**
	 * Returns true when both the code and the first password are non-blank, otherwise toasts for
	 * the first blank field in that order.
	 */
	private boolean checkEdit() {
		boolean result = false;
		if(edit_code.getText().toString().trim().equals("")){
			Toast.makeText(context, getString(R.string.not_empty_code), Toast.LENGTH_SHORT).show();
		}else if(edit_password.getText().toString().trim().equals("")){
			Toast.makeText(context, getString(R.string.not_empty_password), Toast.LENGTH_SHORT).show();
		}else{
			result = true;
		}
		return result;
	}

	
	//非空，密码规范验证
	  private boolean isValidPsw(){
	      // Rules run in order: empty, shorter than 6, mismatch; only the first failing rule
	      // toasts. For example "abc" and "abcd" get the length message, not the mismatch one.
	      boolean result=false;
	      String pswdfirst=edit_password.getText().toString().trim();
	      String pswdtwice=edit_password_twice.getText().toString().trim();
	      if(Util.isEmpty(pswdfirst)||Util.isEmpty(pswdtwice)){//密码不能为空
	          Toast.makeText(context, getString(R.string.not_empty_password), Toast.LENGTH_SHORT).show();
	      }else if(pswdfirst.length()<6||pswdtwice.length()<6){
	          Toast.makeText(context, getString(R.string.error_password), Toast.LENGTH_SHORT).show();
	      }else if(!pswdfirst.equals(pswdtwice)){
	          Toast.makeText(context, getString(R.string.not_same_password), Toast.LENGTH_SHORT).show();
	      }else{
	    	  result=true;
	      }
	      return result;
    }
	  
	  //提交新密码
	private void submitMobile() {
		StringBuffer sb=new StringBuffer();
		// The phone number is sent as user_name together with the code captured in onClick.
		sb.append(JsonRequest.HOST).append("m=Users").append("&a=findpass").
		append("&user_name="+strphone).append("&code="+code).
		append("&password="+Util.urlEncode(edit_password.getText().toString().trim()));
		String url=sb.toString();
		JsonRequest.get(ForgetPwdActivity.this, url, new FastJsonHttpResponseHandler<BaseResponce>(ForgetPwdActivity.this,BaseResponce.class) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					BaseResponce response) {
				if (response != null) {
					// On "1" the message is shown and finish returns to the previous screen; any
					// other result shows the message and keeps the form open for another try.
					if(response.getResult().equals("1")){
						Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
						finish();
					}else{
						Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
					}
					
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the password rules gate the request; the code field is not length-checked here.
		// Both button1 and textView1 route to this handler.
		if(isValidPsw()){
			code=edit_code.getText().toString().trim();
			submitMobile();
		}
	}
	
}
