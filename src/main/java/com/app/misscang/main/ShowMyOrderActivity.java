/*
 * Hosts a ShowOrderFragment with a back button, a toggle that flips the fragment's delete mode,
 * and a button that starts a new post. On creation it also queries the user's post count; when
 * totals is above zero it stores the response in the app and sets the loginHasShowOrder
 * preference, which the post button checks before opening ReleaseSingleActivity.
 */
package com.app.misscang.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.app.misscang.R;
import com.app.misscang.net.APIManager;
import com.app.misscang.net.JSONObjectHandler;

import java.text.MessageFormat;

public class ShowMyOrderActivity extends BaseFragmentActivity {
	String userId ;
	ShowOrderFragment frag;
	ImageView recyleView;
	int tab;// ShowOrderFragment的tab,MySingleActivity为1(我的晒单)
	public ShowMyOrderActivity(){
		userId=MainApp.getAppInstance().getUser_id();
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_myorder);
		// tab is never assigned in this class, so the fragment is built with 0.
		frag=new ShowOrderFragment(this,tab);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		recyleView=(ImageView) findViewById(R.id.btn_recyle);
		recyleView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
					// The icon is picked from the flag before it is flipped, so it shows the state
					// being switched to.
					recyleView.setImageResource(!frag.isRecyleBack?R.drawable.sele_list_admi_back:R.drawable.sele_list_admi);
				frag.isRecyleBack=!frag.isRecyleBack;
				frag.setRecyleView();
			}
		});
		findViewById(R.id.btn_show).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {	
				// Only getOrderInfo sets this flag to true and nothing here clears it, so once set
				// it holds across launches; before the request first succeeds the tap shows the
				// no-buy toast.
				boolean is = MainApp.mShard.getBoolean("loginHasShowOrder", false);
				if (!is) {
					Toast.makeText(ShowMyOrderActivity.this,getString(R.string.no_buy_goods), Toast.LENGTH_SHORT).show();
				}else{
					Intent intent=new Intent(ShowMyOrderActivity.this, ReleaseSingleActivity.class);
					startActivity(intent);
				}
			}
		});
		getSupportFragmentManager().beginTransaction().replace(R.id.layout_frag, frag).commit();
	
		getOrderInfo();
	}
	 void getOrderInfo(){
			// The URL comes from a string resource template filled with the user id and 0.
			APIManager.data(new MessageFormat(getString(R.string.singlable_url)).format(new Object[]{MainApp.getAppInstance().getUser_id(),0}),this, new JSONObjectHandler() {
				public void doing() throws Exception {
					if (getData().getJSONObject("data").getInt("totals")>0) {
						MainApp.getAppInstance().setShowJSONObjectTmp(getData());
						MainApp.mShard.edit().putBoolean("loginHasShowOrder", true).commit();
					}
				}
			});
	 }
}
