/*
 * Shows a special or brand goods page by hosting a SpecialGoodsFragment, with swipe-from-left-edge
 * to go back. Intent extras decide the mode: brand pages hide sharing, while other pages read an
 * image URL and serialized share data and can fill that data later from the fragment's
 * ShareDataCall. After creation, onPostCreate hands the shopping-bag view to the fragment and
 * animates it when the app's order list is not empty. The back key is passed to the fragment
 * instead of closing the activity directly.
 */
package com.app.misscang.main;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.app.misscang.R;
import com.app.misscang.data.DataGoods;
import com.app.misscang.data.DataShare;
import com.app.misscang.data.DataSpeciallist;
import com.app.misscang.data.ShareDialog;
import com.app.misscang.util.UMLouDou;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class SpecialGoodsActivity extends SwipeBackActivity {

	Context context;

	private SwipeBackLayout mSwipeBackLayout;
	private DataSpeciallist mDataSp;
	private DataGoods mDataGs;
	private String topImgUrl;
	private String gsId;
	SpecialGoodsFragment sgFragment;
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// Set before the superclass's post-create work runs.
		hasView=true;
		super.onPostCreate(savedInstanceState);
		sgFragment.setBuyBagClicker(upView,false);
		upView.setVisibility(View.INVISIBLE);
		final int num = MainApp.getAppInstance().getOrderList().size();
		// With an empty order list, no bag animation is scheduled; otherwise it starts 300 ms
		// later with the item count.
		if(num>0){
			MainApp.getAppInstance().mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					sgFragment.startBagAnim(num);
				}
			},300);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		UMLouDou.specialPageShow(getApplicationContext(), getIntent()
				.getStringExtra("fromType"));
		setContentView(R.layout.gs_special_view);
		context = SpecialGoodsActivity.this;
		boolean isBrand = getIntent().getBooleanExtra(
				"SpecialGoodsActivity_isBrand", false);
		gsId = getIntent().getStringExtra("SpecialGoodsActivity_gsId");
		String sptitle = getIntent().getStringExtra("SpecialGoodsActivity_title");
		if (!isBrand) {
			topImgUrl = getIntent().getStringExtra("SpecialGoodsActivity_imgurl");
			mDataSp = (DataSpeciallist) getIntent().getSerializableExtra("dataSp");
			mDataGs = (DataGoods) getIntent().getSerializableExtra("dataGs");
		}
		((TextView) findViewById(R.id.btn_title)).setText(sptitle);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(upView!=null){
					upView.setVisibility(View.INVISIBLE);
				}
				finish();
			}
		});
		View vs = findViewById(R.id.btn_share);
		if (isBrand) {
			vs.setVisibility(View.INVISIBLE);
		} else {
			vs.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// App-wide share data, when present, replaces the data taken from the intent.
					if (MainApp.getAppInstance().getDsShare() != null) {
						mDataSp = MainApp.getAppInstance().getDsShare();
					}
					new ShareDialog(context, false, 0, null, mDataGs, mDataSp, 0, null);
				}
			});
		}
		sgFragment = new SpecialGoodsFragment(topImgUrl,
				gsId,
				isBrand,
				TextUtils.isEmpty(sptitle)?new SpecialGoodsFragment.UpdateParentTitle() {
					@Override
					public void setParentTitleImg(String title) {
						((TextView) findViewById(R.id.btn_title)).setText(title);
					}
				}:null);
		// Without share data from the intent, the fragment's share data is copied into a new
		// DataSpeciallist so the share button has something to send.
		if (!isBrand && mDataGs == null && mDataSp == null) {
			sgFragment.setShareDataCall(new ShareDataCall() {
				@Override
				public void shareCallBack(DataShare ds) {
					mDataSp = new DataSpeciallist();
					mDataSp.imgUrl = ds.shImgUrl;
					mDataSp.share_content = ds.share_content;
					mDataSp.share_title = ds.share_title;
					mDataSp.spId = ds.shId;
				}
			});
		}
		getSupportFragmentManager()
		.beginTransaction()
		.replace(R.id.fragment, sgFragment)
		.commit();
		// Runs the commit at once so the fragment is added before onCreate returns.
		getSupportFragmentManager().executePendingTransactions();
		mSwipeBackLayout = getSwipeBackLayout();
		mSwipeBackLayout.setScrimColor(Color.TRANSPARENT);
		mSwipeBackLayout
		.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is given to the fragment and consumed; repeats and other keys
		// take the default path.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			sgFragment.activityOnkeyBack(true);
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	public static interface ShareDataCall {
		public void shareCallBack(DataShare ds);
	}
}
