/*
 * Loads list thumbnails through the Universal Image Loader singleton, always asking for one fixed
 * square target size.
 */
package com.app.misscang.tool;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

/**
 * 列表小图加载,交给universal-image-loader(MainApp中配置)
 */
public class CommImageLoader {

	private ImageSize imageSize;

	/**
	 * @param size 图片边长(dp)
	 */
	public CommImageLoader(Context context, int size) {
		// dp to px by screen density, truncated; e.g. 60 dp at density 1.5 gives a 90 x 90 px
		// target.
		int px = (int) (size * context.getResources().getDisplayMetrics().density);
		imageSize = new ImageSize(px, px);
	}

	public void DisplayImage(String url, Activity activity, ImageView imageView) {
		// The shared ImageLoader must be initialised before the first call.
		ImageLoader.getInstance().displayImage(url, imageView, imageSize);
	}
}
