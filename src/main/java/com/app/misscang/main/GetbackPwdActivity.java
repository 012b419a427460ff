/*
 * First step of password recovery: the user enters a phone number, which must be non-blank and at
 * least 11 characters after trimming. The number is then sent to checkFindpass with a
 * non-cancelable loading dialog handed to the response handler. On result "1" a background thread
 * waits one second, then on the UI thread the SMS code request is sent and ForgetPwdActivity is
 * opened with the number as its "phone" extra, closing this screen. Any other result shows the
 * server message and stays here.
 */
package com.app.misscang.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.app.misscang.R;
import com.app.misscang.bean.BaseResponce;
import com.app.misscang.net.FastJsonHttpResponseHandler;
import com.app.misscang.net.JsonRequest;
import com.app.misscang.tool.Util;
import com.app.misscang.ui.CustomDialog;

import org.apache.http.Header;

public class GetbackPwdActivity extends BaseActivity implements OnClickListener{
	private TextView txt_sumbit;
	private EditText edt_phone;
	private Button btn_sumbit;
	Context context;
	private CustomDialog progressDialog;//加载中提示框
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.getbackpwd_view);
		context=this;
		findViewById(R.id.btn_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		edt_phone = (EditText) findViewById(R.id.editText1);
		btn_sumbit = (Button) findViewById(R.id.button1);
		btn_sumbit.setOnClickListener(this);
		txt_sumbit = (TextView) findViewById(R.id.textView1);
		txt_sumbit.setOnClickListener(this);
		// The dialog is created once, made non-cancelable and reused by every isExsitUser call.
		progressDialog=CustomDialog.createDialog(context);
		progressDialog.setCancelable(false);
	}

	@Override
	public void onClick(View arg0) {
		if(checkEdit()){
			// Only a lower bound is checked: 10 characters are rejected, 12 are accepted.
			if(edt_phone.getText().toString().trim().length()<11){
				Toast.makeText(context, getString(R.string.error_phone), Toast.LENGTH_SHORT).show();
			}else if(Util.isUnableNetwork(context)){
				isExsitUser();//判断该用户是否注册过
			}
		}
	}
	//非空检测
	private boolean checkEdit() {
		boolean result = false;
		// Returns false only for blank input; the length rule itself is enforced in onClick.
		if(edt_phone.getText().toString().trim().equals("")){
			Toast.makeText(context, getString(R.string.not_empty_phone), Toast.LENGTH_SHORT).show();
			if(edt_phone.getText().toString().trim().length()<11){
				Toast.makeText(context, getString(R.string.error_phone), Toast.LENGTH_SHORT).show();
			}
		}else{
			result = true;
		}
		return result;
	}
	
	//检查用户是否注册过
	private void isExsitUser() {
		// Sets the text on the shared dialog before the handler receives it.
		progressDialog.setMessage("加载中...");
		StringBuffer sb=new StringBuffer();
		sb.append(JsonRequest.HOST).append("m=Users").append("&a=checkFindpass").
		append("&mobile="+edt_phone.getText().toString().trim());
		String url=sb.toString();
		JsonRequest.get(GetbackPwdActivity.this, url, new FastJsonHttpResponseHandler<BaseResponce>(GetbackPwdActivity.this,BaseResponce.class,progressDialog) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					BaseResponce response) {
				if (response != null) {
					if(response.getResult().equals("1")){
						// The sleep runs off the UI thread so the screen stays responsive;
						// runOnUiThread moves sendSuccess back because it reads views and starts
						// an activity.
						new Thread(new Runnable() {
							public void run() {
								SystemClock.sleep(1000);
								runOnUiThread(new Runnable() {
									public void run() {
										sendSuccess();
									}
								});		
							}
						}).start();
					}else{
						Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
	
	//成功进入验证码页
	private void sendSuccess(){
		  String imei=MainApp.getAppInstance().imsi;
		  // The SMS request is fired just before this activity finishes, and ForgetPwdActivity
		  // starts its own countdown when created.
		  sendSMS(imei);

		Intent intent = new Intent(context,ForgetPwdActivity.class);
	    intent.putExtra("phone", edt_phone.getText().toString().trim());
		startActivity(intent);
		finish();
	}
	
	//发送验证码
	private void sendSMS(String imei) {
		StringBuffer sb=new StringBuffer();
		sb.append(JsonRequest.HOST).append("m=Other").append("&a=msg").
		append("&mobile="+edt_phone.getText().toString().trim()).append("&mobile_id="+imei).append("&operate=2");
		String url=sb.toString();
		JsonRequest.get(GetbackPwdActivity.this, url, new FastJsonHttpResponseHandler<BaseResponce>(GetbackPwdActivity.this,BaseResponce.class) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					BaseResponce response) {
				if (response != null) {
					// Success stays silent here; only a non-"1" result shows the server message.
					if(!response.getResult().equals("1")){
						Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
}
