/*
 * Shows a goods item's orders on two swipeable pages, picked by the "ShowOrderActivity_gsId"
 * extra, and lets the user start a new post through ReleaseSingleActivity. Both pages are
 * ShowOrderFragment instances: page 0 is built with type 2 and page 1 with type 1. The fragments
 * report counts back through setIndicatorNum and can raise the ischange flag, which makes the next
 * page selection rebuild both fragments through MyPagerAdapter's reload listener. Posting requires
 * login, then the shared-preference flag "loginHasShowOrder".
 */
package com.app.misscang.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.misscang.R;
import com.app.misscang.adapter.MyPagerAdapter;
import com.app.misscang.tool.Util;
import com.app.misscang.ui.PageIndicator;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ShowOrderActivity extends BaseFragmentActivity {

	TextView textShow,textView_num;
	private PageIndicator indicator = null;
	private ViewPager pager = null;
	private List<Fragment> fgs = null;
	MyPagerAdapter adapter;

	String gsId;
	/**
	 * Passed on unchanged to ReleaseSingleActivity by start().
	 */
	public int isBask;//为1跳转第二页
	/**
	 * Set from outside through setIschange; consumed and cleared by the next page selection.
	 */
	public boolean ischange=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gsId = getIntent().getStringExtra("ShowOrderActivity_gsId");
		isBask = getIntent().getIntExtra("ShowOrderActivity_isBask", 0);
		// Without an id there is nothing to load, so the activity closes before any layout or
		// views are set up.
		if(TextUtils.isEmpty(gsId)){
			finish();
		}else{
			setContentView(R.layout.show_order);
			findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			findViewById(R.id.textView_num).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Logged-out users are sent to login first; onActivityResult resumes the flow
					// with request code 110.
					if(!Util.getLoginStatus(ShowOrderActivity.this)) {
						Intent intent=new Intent(ShowOrderActivity.this, LoginActivity.class);
						intent.putExtra("type",1);
						startActivityForResult(intent, 110);
					}else{
						boolean is;
						is=MainApp.mShard.getBoolean("loginHasShowOrder", false);
						if(is){
							start();
						}else{
							Toast.makeText(ShowOrderActivity.this, getString(R.string.no_deliver_data), Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
			init();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed on every resume so the count reflects changes made in other screens, for
		// example "label(3)".
		textView_num.setText(getString(R.string.p_single) + "(" + MainApp.getAppInstance().getAvailableCount() + ")");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful login with this request code continues to the posting check; the call
		// is made before super.
		if(requestCode==110&&resultCode== RESULT_OK){
			startReleaseSingleActivity();
		}
		super.onActivityResult(requestCode,resultCode,data);
	}

	/**
	 * Same flag check as the logged-in click path, but with a different message shown when the
	 * flag is false.
	 */
	void startReleaseSingleActivity(){
		boolean is;
		is=MainApp.mShard.getBoolean("loginHasShowOrder", false);
		if(!is){
			Toast.makeText(ShowOrderActivity.this, getString(R.string.no_buy_goods), Toast.LENGTH_LONG).show();
		}else{
			start();
		}
	}

	void start(){
		Intent intent=new Intent(ShowOrderActivity.this, ReleaseSingleActivity.class);
		intent.putExtra("isBask", isBask);
		startActivity(intent);
		// Frees cached bitmaps before the image-heavy posting screen opens.
		ImageLoader.getInstance().clearMemoryCache();
		System.gc();
	}


	void init(){
		textView_num = (TextView) findViewById(R.id.textView_num);

		pager = (ViewPager) findViewById(R.id.pager);
		fgs = new ArrayList<Fragment>();
		// Order matters: index 0 is type 2 and index 1 is type 1, matching the tab titles set
		// below and the tab chosen in setIndicatorNum.
		fgs.add(new ShowOrderFragment(ShowOrderActivity.this,2,gsId));
		fgs.add(new ShowOrderFragment(ShowOrderActivity.this,1,gsId));
		adapter = new MyPagerAdapter(getSupportFragmentManager(), fgs);
		adapter.setOnReloadListener(new MyPagerAdapter.OnReloadListener() {
			@Override
			public void onReload() {
				// The reload discards the old list and hands the adapter a fresh pair of fragments
				// in the same type order.
				fgs = null;
				List<Fragment> fgs = new ArrayList<Fragment>();
				fgs.add(new ShowOrderFragment(ShowOrderActivity.this,2,gsId));
				fgs.add(new ShowOrderFragment(ShowOrderActivity.this,1,gsId));
				adapter.setPagerItems(fgs);
			}
		});
		pager.setAdapter(adapter);
		indicator = (PageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		indicator.setOnPageChangeListener(changeListener);
		indicator.setTitleText(getString(R.string.all_single),0);
		indicator.setTitleText(getString(R.string.curr_single),1);
		if(isBask==1){
			// The pager clamps an index past the end to the last page, so this shows page 1.
			pager.setCurrentItem(2);
		}
	}

	/**
	 * Type 2 updates tab 0 and any other type updates tab 1, for example (1, 5) labels tab 1 with
	 * "(5)".
	 */
	void setIndicatorNum(int type,int num){
		if(type==2){
			indicator.setTitleText(getString(R.string.all_single)+"("+num+")",0);
		}else{
			indicator.setTitleText(getString(R.string.curr_single)+"("+num+")",1);
		}
	}
	
	ViewPager.OnPageChangeListener changeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			switch (position) {
			default:
				break;
			case 0:
				// Either page triggers at most one reload per change, because the flag is cleared
				// right after.
				if(ischange){
					adapter.reLoad();
					setIschange(false);
				}
				break;
			case 1:
				if(ischange){
					adapter.reLoad();
					setIschange(false);
				}
				break;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	class ShowOrderAdapter extends FragmentPagerAdapter {
		public ShowOrderAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {
			return index == 0 ? new ShowOrderFragment(ShowOrderActivity.this,2,gsId): 
				new ShowOrderFragment(ShowOrderActivity.this,1,gsId);
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "";
		}
	}

	public MyPagerAdapter getAdapter(){
		return adapter;
	}

	public boolean isIschange() {
		return ischange;
	}

	public void setIschange(boolean ischange) {
		this.ischange = ischange;
	}

}
