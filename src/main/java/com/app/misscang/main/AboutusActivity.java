/*
 * Shows a page in a full-screen WebView with a back button. The "from_coin" intent extra picks the
 * page: 9 fetches the coin-rules URL from the server and loads it, any other value loads the
 * static about-us page.
 */
package com.app.misscang.main;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.misscang.R;
import com.app.misscang.bean.BaseResponce;
import com.app.misscang.net.APIManager;
import com.app.misscang.net.FastJsonHttpResponseHandler;
import com.app.misscang.net.JsonRequest;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutusActivity extends BaseActivity implements View.OnClickListener{

	WebView webview;

	@Override
	public void onCreate(Bundle arg0) {
		// Android requires window features to be requested before content is added, so this call
		// comes ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(arg0);
		setContentView(R.layout.aboutus_view);
		webview = (WebView) findViewById(R.id.webview1);
		MainApp.getAppInstance().setWebViewSetting(webview);
		findViewById(R.id.btn_back).setOnClickListener(this);
		// Missing extras default to 0, which falls through to the about-us page.
		int coin=getIntent().getIntExtra("from_coin", 0);
		if(coin==9){
			((TextView) findViewById(R.id.text_title)).setText("女神币规则");
			getUrl();
		} else {
			webview.loadUrl(APIManager.HOST + "/aboutus.html");
		}
		
	}
	
	/**
	 * Requests setting key 19 through m=Other&a=set. The response data is a JSON string whose
	 * "setvalue" field is used as the page URL.
	 */
	private void getUrl() {
		String url = new StringBuilder(JsonRequest.HOST).append("m=Other").append("&a=set").append("&setkey=")
				.append("19")
				.toString();
		JsonRequest.get(this, url,
				new FastJsonHttpResponseHandler<BaseResponce>(this, BaseResponce.class) {
					@Override
					public void onSuccess(int arg0, Header[] arg1, BaseResponce t) {
						// Only a result of "1" loads the page. A failed result or bad JSON leaves
						// the WebView empty and only prints the stack trace.
						if (t != null && t.getResult().equals("1")) {
							try {
								webview.loadUrl(new JSONObject(t.getData()).getString("setvalue"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener, so any click closes the screen.
		finish();
	}
	
}
