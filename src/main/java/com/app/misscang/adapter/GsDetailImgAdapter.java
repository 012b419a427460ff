/*
 * Shows a goods' detail images from an array of URLs. Each cell is a plain ImageView, reused when
 * recycled, sized to a third of the screen width minus 21dp and stretched to fill. A new image
 * load starts on every bind.
 */
package com.app.misscang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.app.misscang.main.MainApp;
import com.app.misscang.net.APIManager;
import com.app.misscang.tool.Util;

public class GsDetailImgAdapter extends BaseAdapter {

	String[] imgs;
	Context mAc;

	public GsDetailImgAdapter(String[] dsi, Context ctx) {
		imgs = dsi;
		mAc = ctx;
	}

	@Override
	public int getCount() {
		return imgs.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			ImageView imv = new ImageView(mAc);
			// For example, on a 1080 px screen where 21dp becomes 63 px, ww = 1017 / 3 = 339 and
			// hh = (int)(339 × 1.4370861) = 487.
			int ww = (int) ((
					MainApp.getAppInstance().getScreenWidth() - Util.dip2px(
							null, 21)) / 3f);
			int hh = (int) (ww * 1.4370861f);
			imv.setLayoutParams(new AbsListView.LayoutParams(ww, hh));
			imv.setScaleType(ImageView.ScaleType.FIT_XY);
			convertView = imv;
		}
		// Runs for recycled views as well, so each URL load replaces whatever image the view
		// showed before.
		APIManager.loadUrlImage(imgs[position], (ImageView) convertView);

		return convertView;
	}

}
