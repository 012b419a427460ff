package com.app.misscang.main;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.app.misscang.R;
import com.app.misscang.tool.Util;
import com.app.misscang.ui.CustomWebView;

/**
 * app内跳转WebViewActivity
 */
public class WebviewActivity extends BaseActivity implements
		CustomWebView.TitleOnListener,CustomWebView.HideCloseListener {
	CustomWebView webview;
	String title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = getIntent().getStringExtra("WebviewActivity_title");
		String url = getIntent().getStringExtra("WebviewActivity_url");
		getIntent().getIntExtra("WebviewActivity_isShare", 0);
		if (TextUtils.isEmpty(url)) {
			finish();
		} else {
			setContentView(R.layout.web_view);
			findViewById(R.id.btn_back).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (webview.canGoBack()) {
								webview.goBack();
							} else {
								// 收起软键盘
								MainApp.getAppInstance().closeInput(WebviewActivity.this);
								finish();
							}
							

						}
					});
			if(!TextUtils.isEmpty(title)&&title.equals(getString(R.string.discount_way))){//优惠方式
				findViewById(R.id.btn_close).setVisibility(View.GONE);
			}
			findViewById(R.id.btn_close).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 收起软键盘
							MainApp.getAppInstance().closeInput(WebviewActivity.this);
							finish();
						}
					});
			webview = (CustomWebView) findViewById(R.id.webView1);
			MainApp.getAppInstance().setWebViewSetting(webview);
			webview.loadUrl(url);
			// 收起软键盘
			for (int i = 1; i < 40; i++) {
				webview.postDelayed(new Runnable() {
					public void run() {
						MainApp.getAppInstance().closeInput(WebviewActivity.this);
					}
				}, i * 10);
			}

		}
	}

	void closeInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View v = getCurrentFocus();
		if (imm != null && v != null && v.getWindowToken() != null) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void setHideClose(boolean isHide) {
		if(isHide){
			findViewById(R.id.btn_close).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.btn_close).setVisibility(View.GONE);
		}
	}

	@Override
	public void setWebViewTitle(String titleText) {
		if(Util.isEmpty(title)){
			((TextView) findViewById(R.id.tv_title)).setText(titleText);
		}else{
			((TextView)findViewById(R.id.tv_title)).setText(title);
		}
		
	}
}
