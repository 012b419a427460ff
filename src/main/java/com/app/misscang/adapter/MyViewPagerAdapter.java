/*
 * Pages through a list of views built by the caller. instantiateItem adds a page's view to the
 * pager at full size and returns that same view as the page key, and destroyItem removes it again.
 * When the context is an ImagesActivity, a tap on a page's zoomable image closes that activity.
 */
package com.app.misscang.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.app.misscang.R;
import com.app.misscang.main.ImagesActivity;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class MyViewPagerAdapter extends PagerAdapter {
	// 界面列表
	private List<View> myViewList;
	/**
	 * Stays null with the one-argument constructor, which turns tap-to-close off.
	 */
	private Context context;

	public MyViewPagerAdapter(List<View> mListViews) {
		this.myViewList = mListViews;
	}

	public MyViewPagerAdapter(List<View> mListViews, Context context) {
		this.myViewList = mListViews;
		this.context = context;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {
		container.addView(myViewList.get(position), new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// With an ImagesActivity context, every page must contain a PhotoView with id imv, or the
		// cast throws ClassCastException; a new attacher is created each time a page is
		// instantiated.
		if (context != null && context instanceof ImagesActivity) {
			PhotoViewAttacher attacher = new PhotoViewAttacher(
					(PhotoView) myViewList.get(position).findViewById(R.id.imv));
			// Both a photo tap and a plain click finish the activity, so a tap on the image closes
			// the viewer either way.
			attacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				@Override
				public void onPhotoTap(View view, float x, float y) {
					((ImagesActivity) context).finish();
				}
			});
			((PhotoView) myViewList.get(position).findViewById(R.id.imv))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							((ImagesActivity) context).finish();
						}
					});
		}
		return myViewList.get(position);
	}

	@Override
	public int getCount() {
		return myViewList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Identity works because instantiateItem returns the page view itself as the key.
		return arg0 == arg1;
	}
}
