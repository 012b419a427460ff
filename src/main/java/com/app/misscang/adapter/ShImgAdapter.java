/*
 * Thumbnail grid that takes the imgs array and mAc from its parent. Each cell is a 64dp square
 * ImageView with centre crop, filled from the URL at its position.
 */
package com.app.misscang.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.app.misscang.net.APIManager;
import com.app.misscang.tool.Util;

/**
 * 晒单的缩略图格子：每行4张，和商品详情图片格子一样取图，格子是小方图
 */
public class ShImgAdapter extends GsDetailImgAdapter {

	public ShImgAdapter(String[] thumbs, Activity ac) {
		super(thumbs, ac);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			ImageView imv = new ImageView(mAc);
			int ww = Util.dip2px(null, 64);
			imv.setLayoutParams(new AbsListView.LayoutParams(ww, ww));
			imv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			convertView = imv;
		}
		// The image loads on every call, recycled or not, so a reused cell shows the picture for
		// its new position.
		APIManager.loadUrlImage(imgs[position], (ImageView) convertView);
		return convertView;
	}
}
