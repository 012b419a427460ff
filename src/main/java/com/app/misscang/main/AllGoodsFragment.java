/*
 * Wraps the goods list in a page with a title bar. On the first onCreateView it inflates the
 * layout once, puts a SpecialGoodsFragment into the inner container and wires the menu and user
 * buttons. Later calls reuse the cached view. keyBack forwards to the inner fragment, and onResume
 * refreshes the daily-coin indicator.
 */
package com.app.misscang.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.misscang.R;
import com.app.misscang.main.frame.MainActivity;
import com.app.misscang.util.MadCoin;
import com.app.misscang.tool.Util;

public class AllGoodsFragment extends BaseFragment {

	View view;
	SpecialGoodsFragment sgFragment;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is cached across onCreateView calls. It is detached from its old parent first
		// so the container can attach it again. The inner fragment is created and committed only
		// on the first inflate, which avoids stacking duplicate transactions.
		if (view != null) {  
			Util.removeFromParent(view);
        } else {
        	view = inflater.inflate(R.layout.all_goods_view, container, false);
        	sgFragment=new SpecialGoodsFragment();
        	getFragmentManager().beginTransaction().replace(R.id.fragment,sgFragment).commit();
        	
        	((TextView) view.findViewById(R.id.text_title)).setText("商品");
    		view.findViewById(R.id.btn_mu).setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				// Any open expand tab view in the inner fragment is dismissed before the side
    				// menu opens.
    				keyBack();
    				((MainActivity) getActivity()).openMenu();
    			}
    		});
    		view.findViewById(R.id.btn_user).setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				Intent it = new Intent(getActivity(), UserInfoActivity.class);
    				startActivity(it);
    			}
    		});
        }
		return view;
	}

	/**
	 * Returns whatever delExpandTabView reports. sgFragment is null until onCreateView has run
	 * once, so calling this earlier throws.
	 */
	public boolean keyBack(){
		return sgFragment.delExpandTabView();
	}
	
	@Override
	public void onResume() {
		// Relies on the view from onCreateView being present, which holds because onResume comes
		// after view creation.
		TextView txtCoinDay = (TextView) view.findViewById(R.id.txt_coin_day);
		ImageView btnCoin = (ImageView) view.findViewById(R.id.btn_coin);
		MadCoin.setIsShowCoinAnim(getActivity(), btnCoin, txtCoinDay);
		super.onResume();
	}

}
