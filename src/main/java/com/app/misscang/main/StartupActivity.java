/*
 * Splash screen that initialises push messaging and restores registration and login state on a
 * worker thread, waits until at least 1200 ms have passed as measured there, then opens
 * HomeActivity. run does the work off the main thread and posts an empty message. The handler,
 * created with the activity on the main thread, performs the navigation there.
 */
package com.app.misscang.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;

import com.app.misscang.R;
import com.app.misscang.tool.Util;

public class StartupActivity extends InstrumentedActivity implements Runnable {

	private long startTime;
	private long endTime;
	private long disTime;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			toHomePage();
		}
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		// When the launcher only brings an existing task forward, this instance finishes at once
		// instead of showing the splash again.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
		} else {
			startTime = SystemClock.currentThreadTimeMillis();
			setContentView(R.layout.activity_startup);
			new Thread(this).start();
		}
	}
	
	/**
	 * 加载sp信息
	 */
	private void initSP(){
		String preConfigName = "com.app.misscang";	
		// MODE_MULTI_PROCESS is used above API 10, otherwise MODE_PRIVATE. A non-empty stored
		// registration id is passed to Util.putRegistrationId.
		SharedPreferences sp = getSharedPreferences(preConfigName, Build.VERSION.SDK_INT>Build.VERSION_CODES.GINGERBREAD_MR1?Context.MODE_MULTI_PROCESS:Context.MODE_PRIVATE);
		String regId = sp.getString("registrationId", "");
		if(!Util.isEmpty(regId)){
			Util.putRegistrationId(this, regId);
		}
		preConfigName = "com.app.misscang.user";
		sp = getSharedPreferences(preConfigName, Build.VERSION.SDK_INT>Build.VERSION_CODES.GINGERBREAD_MR1?Context.MODE_MULTI_PROCESS:Context.MODE_PRIVATE);
		boolean islogin = sp.getBoolean("isLogin", false);
		if(!islogin){
			Util.loginout(this);
		}
	}
	
	/**
	 * 初始化极光推送
	 */
	private void initJPush(){
		JPushInterface.setDebugMode(false); 	
        JPushInterface.init(this);    		
	}
	
	/**
	 * 跳转到主页面
	 */
	private void toHomePage(){
		Intent it = new Intent(this, HomeActivity.class);
		it.putExtra("upable", true);
		startActivity(it);
		finish();
		// The fade animations replace the default transition for this switch.
		overridePendingTransition(R.anim.alpha_in,
                R.anim.alpha_out);
	}

	@Override
	public void run() {
		initJPush();
		initSP();
		endTime = SystemClock.currentThreadTimeMillis();
		disTime = endTime - startTime;
		// Pads the wait to 1200 ms: if setup took 300 ms, the thread sleeps 900.
		if(disTime < 1200){
			SystemClock.sleep(1200-disTime);
		}
		handler.sendEmptyMessage(0);
	}
}
