/*
 * Hosts a payment web page in a WebView and watches its navigation for three custom-scheme URLs.
 * paySuccess opens OrderDealOkActivity with the payno from the URL's JSON params. payFalure shows
 * the page's desc text, may open the unpaid list, and finishes. close just finishes. The on-screen
 * back button and the Back key both go through backMethod. The activity itself is exposed to page
 * script as webAction so the page can call showMessage.
 */
package com.app.misscang.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.app.misscang.R;

import java.net.URLDecoder;

import org.json.JSONObject;

public class PayWebViewActivity extends BaseActivity {
	WebView webview;
	Context context;
	Handler mHandler = new Handler();
	boolean isFromOrderNew;

	WebViewClient webViewClient = new WebViewClient() {
		@Override
		public void onPageFinished(WebView view, String url) {

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// The whole URL is decoded before the prefix is stripped, and what is left must be a
			// JSON object. For example, ...?params=%7B%22payno%22%3A%2212%22%7D becomes
			// {"payno":"12"}. Any decode or JSON failure is only printed.
			if (url.startsWith("misscang://paySuccess")) {
				try {
					String strurl = URLDecoder.decode(url, "UTF-8");
					strurl = strurl.replace("misscang://paySuccess?params=", "");
					JSONObject obj = new JSONObject(strurl);
					String payNo = obj.getString("payno");
					getPaySuccess(payNo);

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (url.startsWith("misscang://payFalure")) {
				try {
					String strurl = URLDecoder.decode(url, "UTF-8");
					strurl = strurl.replace("misscang://payFalure?params=", "");
					JSONObject obj = new JSONObject(strurl);
					Toast.makeText(PayWebViewActivity.this,
							obj.getString("desc"), Toast.LENGTH_SHORT).show();
					// The unpaid list opens only when the type extra is missing or 0, the same
					// rule backMethod uses.
					if (getIntent().getIntExtra("type", 0) == 0) {
						Intent it = new Intent(PayWebViewActivity.this,
								UserNoPayActivity.class);
						startActivity(it);
					}
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (url.startsWith("misscang://close")) {
				finish();
			}
			// The base result is returned for every URL, including the custom-scheme ones handled
			// above.
			return super.shouldOverrideUrlLoading(view, url);
		}

	};

	@SuppressLint("JavascriptInterface")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_webview);
		context = this;
		TextView texttitle = (TextView) findViewById(R.id.txt_title);
		texttitle.setText(getString(R.string.wap_pay));
		findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backMethod();
			}
		});

		webview = (WebView) findViewById(R.id.webview1);
		MainApp.getAppInstance().setWebViewSetting(webview);
		// The interface is registered before the page loads, so the page's script can reach
		// showMessage from the start.
		webview.addJavascriptInterface(this, "webAction");
		webview.loadUrl(getIntent().getStringExtra("url"));
		webview.setWebViewClient(webViewClient);
		isFromOrderNew = getIntent().getBooleanExtra("isFromOrderNew", false);
	}

	@JavascriptInterface
	public void showMessage(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(PayWebViewActivity.this, message,
						Toast.LENGTH_LONG).show();

				finish();

			}
		});
	}

	private void getPaySuccess(String payNo) {
		// RESULT_OK is set before finishing, so a caller that started this screen for a result
		// sees success.
		setResult(RESULT_OK, new Intent());
		Intent itok = new Intent(PayWebViewActivity.this, OrderDealOkActivity.class);
		itok.putExtra("pay_no", payNo);
		startActivity(itok);
		finish();
	}

	void backMethod() {
		if (isFromOrderNew) {
			Intent intent = new Intent();
			// This broadcast is sent only when the screen was launched with isFromOrderNew true.
			intent.setAction("EndOrderNewActivity");
			sendBroadcast(intent);
		}
		if (getIntent().getIntExtra("type", 0) == 0) {
			Intent it = new Intent(this, UserNoPayActivity.class);
			startActivity(it);
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back runs backMethod, which finishes the screen, and the key is still passed on to
			// super.
			backMethod();
		}
		return super.onKeyDown(keyCode, event);
	}

}
