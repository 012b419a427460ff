/*
 * Restyles the title bar of the sharing library's authorization page. It drops the window title,
 * sets a background and a centred 20sp title, and adds 48dp of right padding to balance the back
 * button. It also swaps the back icon, makes the second child invisible and removes the last child
 * from the layout.
 */
package com.app.misscang.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.Window;

import cn.sharesdk.framework.TitleLayout;
import cn.sharesdk.framework.authorize.AuthorizeAdapter;

import com.app.misscang.R;
import com.app.misscang.tool.Util;

public class AuthorAdapter extends AuthorizeAdapter{
	@Override
	public void onCreate() {
		getActivity().requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		TitleLayout titleLayout=getTitleLayout();
		titleLayout.setBackgroundResource(R.drawable.title_auth_bg);
		titleLayout.getTvTitle().setTextSize(20);
		titleLayout.getTvTitle().setGravity(Gravity.CENTER);
		titleLayout.getTvTitle().setPadding(0, 0, Util.dip2px(getActivity(), 48), 0);

        int count=titleLayout.getChildCount();
        titleLayout.getBtnBack().setImageResource(R.drawable.sele_tit_back);
        titleLayout.getChildAt(1).setVisibility(View.INVISIBLE);
        // count-1 always targets the last child, however many children the title layout has.
        titleLayout.getChildAt(count-1).setVisibility(View.GONE);
	}
}
