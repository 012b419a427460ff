/*
 * Abstract base for a screen of swipeable image pages: a subclass fills layoutId, titles, urls and
 * selected before the view is created, and supplies each page through getChildImageLoaderFragment.
 * onCreateView inflates the layout once and then reuses it, and initView wires the pager to a
 * FraAdapter built eagerly over urls. FraAdapter appends every page to the shared fragmentList,
 * hands each page the buy-bag view, and serves pages by index. A drawer slide listener hides that
 * buy-bag while the drawer is offset, and onResume refreshes the coin animation views.
 */
package com.app.misscang.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.misscang.R;
import com.app.misscang.main.frame.ContentFragment;
import com.app.misscang.main.frame.ImageLoaderFragment2;
import com.app.misscang.main.frame.MainActivity;
import com.app.misscang.util.MadCoin;
import com.app.misscang.tool.Util;

import java.util.ArrayList;
import java.util.List;

import net.simonvt.menudrawer.MenuDrawer;

public abstract class TabListFragment extends ContentFragment {
	protected View view;
	protected int layoutId;
	protected ViewPager pager = null;
	protected FraAdapter adapter = null;
	protected String[] titles;
	protected String[] urls;
	protected boolean isShowGood;
	/**
	 * Index of the first page shown: the pager opens on it, and it is the only page created with
	 * showRefresh true.
	 */
	protected int selected;
	protected boolean isReset;
	protected View mBuyBag;
	/**
	 * Filled only by the FraAdapter constructor, which appends urls.length pages; getItem indexes
	 * into it by pager position.
	 */
	protected List<ImageLoaderFragment2> fragmentList = new ArrayList<ImageLoaderFragment2>();
	public TabListFragment() {
		super();
	}

	public void setInitSele() {
		isReset = true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view keeps its pager, adapter and listeners from the first inflation; it must be
		// detached from its old parent before a new container adds it, because an Android view may
		// have only one parent.
		if (view != null) {
			Util.removeFromParent(view);
		} else {
			// layoutId must already be set, and the layout must contain buybag, pager, btn_mu,
			// btn_user, txt_coin_day and btn_coin.
			view = inflater.inflate(layoutId, container, false);
			initView();
		}
		return view;
	}

	public void initView() {
		mBuyBag = view.findViewById(R.id.buybag);
		// The adapter constructor reads urls, so urls must be set before the first onCreateView.
		adapter = new FraAdapter(getActivity().getSupportFragmentManager(),
				selected);
		pager = (ViewPager) view.findViewById(R.id.pager);
		pager.setAdapter(adapter);
		pager.setCurrentItem(selected);
		view.findViewById(R.id.btn_mu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity)getActivity()).openMenu();
			}
		});
		view.findViewById(R.id.btn_user).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(getActivity(),UserInfoActivity.class);
				startActivity(it);
			}
		});
		// The drawer is a static of MainActivity; when it is still null, no slide listener is
		// attached.
		if (MainActivity.mMenuDrawer != null) {
			MainActivity.mMenuDrawer.setOnDrawerStateChangeListener(new MenuDrawer.OnDrawerStateChangeListener() {
				@Override
				public void onDrawerStateChange(int oldState, int newState) {
				}
	
				@Override
				public void onDrawerSlide(float openRatio, int offsetPixels) {
	              // Any positive offset means the drawer is partly open. At exactly 0 the bag
	              // reappears only if the app has pending orders or the hasNoPay flag is set.
	              if (offsetPixels > 0) {
	            	  mBuyBag.setVisibility(View.INVISIBLE);
	            	  
	              }else if (offsetPixels == 0) {
	            	    if (!MainApp.getAppInstance().getOrderList().isEmpty()
	            	    		|| MainApp.getAppInstance().hasNoPay) 
	            	        mBuyBag.setVisibility(View.VISIBLE);
				    }
				}
			});
		}
		}

	@Override
	public void onResume() {
		// The view exists here because onCreateView runs before onResume.
		TextView txtCoinDay = (TextView) view.findViewById(R.id.txt_coin_day);
		ImageView btnCoin = (ImageView) view.findViewById(R.id.btn_coin);
		MadCoin.setIsShowCoinAnim(getActivity(), btnCoin, txtCoinDay);
		super.onResume();
	}
	
	/**
	 * 返回每个图片展示当前的fragment
	 * 
	 * @return
	 */
	public abstract ImageLoaderFragment2 getChildImageLoaderFragment(
			String url, boolean showRefresh, int i);

	class FraAdapter extends FragmentPagerAdapter {
		private int selected;
		public FraAdapter(FragmentManager fm, int selected) {
			super(fm);
			this.selected = selected;
			// Example: with three urls and selected 1, three pages are built and only index 1 gets
			// showRefresh true.
			int length = urls.length;
			for (int i = 0; i < length; i++) {
				final String url = urls[i];
				boolean isShow = false;
				if (this.selected == i) {
					isShow = true;
				}
				ImageLoaderFragment2 frag = getChildImageLoaderFragment(url,
						isShow, i);
				frag.setBuyBag(mBuyBag);
				fragmentList.add(frag);
			}
		}

		public List<ImageLoaderFragment2> getFragmentList() {
			return fragmentList;
		}

		@Override
		public Fragment getItem(int pos) {
			return fragmentList.get(pos);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		// support-v4 r7 没有子 FragmentManager，页面在 Activity 的 FragmentManager 里：切换版块的事务还在执行时
		// （如 onResume 里翻到某页）不能同步执行页面的事务，等它执行完再提交
		@Override
		public void finishUpdate(final ViewGroup container) {
			container.post(new Runnable() {
				@Override
				public void run() {
					FraAdapter.super.finishUpdate(container);
				}
			});
		}

		@Override
		public int getCount() {
			// The page count comes from titles while the pages come from urls, so both arrays must
			// have the same length.
			return titles.length;
		}
	}
}
