/*
 * Full-screen pager of one product's images with a dot indicator. The intent gives the start
 * index, thumbnail URLs, goods id and whether full-size URLs come with it. updateView(true) builds
 * one page per thumbnail and installs the adapter and listener. When full URLs are not in the
 * intent, a request by goods id fills imgs and updateView(false) loads them into the pages already
 * built. Page count comes only from thumbImgs; image URLs beyond its length are ignored.
 */
package com.app.misscang.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.app.misscang.R;
import com.app.misscang.adapter.MyViewPagerAdapter;
import com.app.misscang.data.DataImages;
import com.app.misscang.data.ParseJsonData;
import com.app.misscang.net.APIManager;
import com.app.misscang.net.JSONObjectHandler;
import com.app.misscang.ui.FlowIndicator;
import com.app.misscang.ui.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class ImagesActivity extends BaseActivity {
	String[] imgs;
	String[] thumbImgs;
	private HackyViewPager mViewPager;
	private List<View> viewList = new ArrayList<View>();
	private int index;
	private FlowIndicator mIndicator;
	private DataImages gsd;
	String gsId;
	boolean isShowOrder;

	/**
	 * Drops the held views, indicator and URL arrays.
	 */
	@Override
	protected void clearData() {
		mViewPager = null;
		mIndicator = null;
		viewList = null;
		gsd = null;
		imgs = null;
		thumbImgs = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.images_view);
		Intent it = getIntent();
		index = it.getIntExtra("ImagesActivity_index", 0);
		isShowOrder = it.getBooleanExtra("ImagesActivity_show", false);
		thumbImgs = it.getStringArrayExtra("ImagesActivity_thumbs");
		gsId = it.getStringExtra("ImagesActivity_gsId");
		// Only with the show flag do the full-size URLs come from the intent; otherwise imgs stays
		// null until the image request answers.
		if (isShowOrder)
			imgs = it.getStringArrayExtra("ImagesActivity_imgs");

		mViewPager = (HackyViewPager) findViewById(R.id.viewpager);
		mIndicator = (FlowIndicator) findViewById(R.id.mIndicator);
		mIndicator.setCount(0);
		updateView(true);
		// The request goes out after the first updateView, so thumbnails start loading before the
		// full images are known.
		if (!isShowOrder)
			APIManager.data("/api.php?m=Goods&a=image&goods_id=" + gsId, this,
					new JSONObjectHandler() {
						public void doing() {
							if (getData() != null) {
								gsd = ParseJsonData.parseDataImages(getData());
								if (gsd != null) {
									// The reply's URLs replace imgs and are matched to pages by
									// position, so entry i loads into the page of thumbnail i.
									imgs = gsd.imgUrl;
									updateView(false);
								}
							}
						}
					});
	}

	private void updateView(final boolean isFirst) {
		// thumbImgs sets the page count, e.g. 4 thumbnails give 4 pages.
		int length = thumbImgs.length;
		for (int i = 0; i < length; i++) {
			final View view;
			if (isFirst)
				view = View.inflate(this, R.layout.loadimgs_view, null);
			else
				view = viewList.get(i);
			final ImageView thumb = (ImageView) view.findViewById(R.id.thumb);
			APIManager.urlImage3(thumbImgs[i], thumb,
					new APIManager.LoadEndCallBack() {

						@Override
						public void callback() {
							view.findViewById(R.id.progressBar1).setVisibility(
									View.GONE);
							thumb.setVisibility(View.GONE);
							if (isFirst)
								thumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
							thumb.setVisibility(View.VISIBLE);
						}

						@Override
						public void onFail() {
							view.findViewById(R.id.progressBar1).setVisibility(
									View.GONE);
							Toast.makeText(ImagesActivity.this, "网络不给力",
									Toast.LENGTH_SHORT).show();
						}
					});
			final PhotoView imv = (PhotoView) view.findViewById(R.id.imv);
			// CENTER_CROP holds until the full image arrives; only on the first pass does the
			// callback switch it to CENTER_INSIDE.
			imv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// On the first pass without intent URLs imgs is null, so only thumbnails load; with 4
			// thumbnails and 3 image URLs, page 4 keeps its thumbnail.
			if (imgs != null && i < imgs.length && imgs[i] != null) {
				APIManager.urlImage3(imgs[i], imv,
						new APIManager.LoadEndCallBack() {
							@Override
							public void callback() {
								view.findViewById(R.id.progressBar1)
										.setVisibility(View.GONE);
								// The thumbnail is hidden once the full image has loaded over it.
								thumb.setVisibility(View.GONE);
								if (isFirst)
									imv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
								imv.setVisibility(View.VISIBLE);
							}

							@Override
							public void onFail() {
								view.findViewById(R.id.progressBar1)
										.setVisibility(View.GONE);
								Toast.makeText(ImagesActivity.this, "网络不给力",
										Toast.LENGTH_SHORT).show();
							}
						});
			}
			if (isFirst)
				viewList.add(view);
		}
		// Adapter, indicator count and listener are set once; the second pass only changes page
		// contents.
		if (isFirst) {
			mIndicator.setCount(viewList.size());
			mViewPager.setAdapter(new MyViewPagerAdapter(viewList,
					ImagesActivity.this));
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int arg0) {
					// Keeps the indicator dot in step with the visible page.
					mIndicator.setSeletion(arg0);
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
			// Opens at the page picked by the caller, scrolling to it smoothly.
			mViewPager.setCurrentItem(index, true);
		}
	}
}
