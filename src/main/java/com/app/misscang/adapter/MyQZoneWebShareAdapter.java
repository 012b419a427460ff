/*
 * Restyles the title bar of the sharing library's QQ-space web share page. It drops the window
 * title, sets a centred "QQ空间" title with 48dp of right padding to balance the back button, sets
 * the background, makes the second child invisible and swaps the back icon.
 */
package com.app.misscang.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.Window;

import cn.sharesdk.framework.TitleLayout;
import cn.sharesdk.tencent.qzone.QZoneWebShareAdapter;

import com.app.misscang.R;
import com.app.misscang.tool.Util;

public class MyQZoneWebShareAdapter extends QZoneWebShareAdapter{
	@Override
	public void onCreate() {
		getActivity().requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		TitleLayout titleLayout=getTitleLayout();
		titleLayout.getTvTitle().setText("QQ空间");
		titleLayout.getTvTitle().setGravity(Gravity.CENTER);
		titleLayout.getTvTitle().setPadding(0, 0, Util.dip2px(getActivity(), 48), 0);
		titleLayout.setBackgroundResource(R.drawable.title_bg);
		
		titleLayout.getChildAt(1).setVisibility(View.INVISIBLE);
		titleLayout.getBtnBack().setImageResource(R.drawable.sele_tit_back);
	}
}
