/*
 * Opens a promotion page in the inherited web view and adds a title, a close action and a share
 * button. The URL comes from the intent, or is built from an activity ID when only the ID is
 * given. It is then written back into the intent under the web view's key before the inherited
 * onCreate runs. Sharing uses the topic or goods passed in. Without either, it builds a topic from
 * the page's own ID, title, top image and URL.
 */
package com.app.misscang.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.misscang.R;
import com.app.misscang.data.DataGoods;
import com.app.misscang.data.DataSpeciallist;
import com.app.misscang.data.ShareDialog;
import com.app.misscang.net.APIManager;

import java.text.MessageFormat;

/**
 * 活动/优惠券H5页面：WebviewActivity 加上活动地址、标题和分享
 */
public class PromotionDetailActivity extends WebviewActivity {
	DataSpeciallist mDataSp;
	DataGoods mDataGs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		final String activityId = getIntent().getStringExtra("PromotionDetailActivity_activityId");
		String activeUrl = getIntent().getStringExtra("PromotionDetailActivity_activeUrl");
		// With only an ID, the URL is HOST followed by the activity_url string resource, with the
		// ID filled in as argument {0}.
		if (TextUtils.isEmpty(activeUrl) && !TextUtils.isEmpty(activityId)) {
			// 只有活动ID时打开活动页
			activeUrl = APIManager.HOST + new MessageFormat(getString(R.string.activity_url))
					.format(new Object[] { activityId });
		}
		final String url = activeUrl;
		// This must happen before super.onCreate, so the URL is already in the intent when the
		// inherited setup starts.
		getIntent().putExtra("WebviewActivity_url", url);
		super.onCreate(savedInstanceState);
		if (webview == null) {// 没有地址，已关闭
			return;
		}
		webview.setOnWebtitle(this);
		webview.setHideClose(this);
		mDataSp = (DataSpeciallist) getIntent().getSerializableExtra("dataSp");
		mDataGs = (DataGoods) getIntent().getSerializableExtra("dataGs");
		View share = findViewById(R.id.btn_share);
		// The button is shown unless the extra is explicitly 0. A missing extra defaults to 1.
		if (getIntent().getIntExtra("WebviewActivity_isShare", 1) == 0) {
			share.setVisibility(View.GONE);
		} else {
			share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The fallback topic is built on the first tap and kept in mDataSp. Later taps
					// reuse it, so the title is read only once.
					if (mDataSp == null && mDataGs == null) {
						// 没有专题或商品数据时分享活动页本身
						mDataSp = new DataSpeciallist();
						mDataSp.spId = activityId;
						mDataSp.spTitle = ((TextView) findViewById(R.id.tv_title)).getText().toString();
						mDataSp.imgUrl = getIntent().getStringExtra("PromotionDetailActivity_topUrl");
						mDataSp.activeUrl = url;
					}
					new ShareDialog(PromotionDetailActivity.this, false, 0, null, mDataGs, mDataSp, 0, null);
				}
			});
		}
	}

	// 本页用带分享按钮的布局
	@Override
	public void setContentView(int layoutResID) {
		// The requested layout ID is ignored. Every call, including one from the parent, loads the
		// promotion layout with its share button.
		super.setContentView(R.layout.gs_promotion_view);
	}
}
