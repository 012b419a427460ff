/*
 * Sets up a three-tab pager of ranked goods lists: monthly sales, weekly sales and most popular.
 * onCreate fills the inherited titles, endpoint paths, layout and starting tab.
 * getChildImageLoaderFragment turns each path into a HotGoodsListFragment. The indicator's page
 * listener loads a tab's first page the first time that tab is selected, and records it as
 * selected.
 */
package com.app.misscang.main;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.app.misscang.R;
import com.app.misscang.main.frame.ImageLoaderFragment2;
import com.app.misscang.main.frame.MainActivity;
import com.app.misscang.ui.TabPageIndicator;

import net.simonvt.menudrawer.MenuDrawer;

public class HotGoodsFragment extends TabListFragment {
	TabPageIndicator indicator = null;
	/**
	 * Each path ends in "nowpage=" so the list fragment can append the page number; the order must
	 * match titles 0 to 2.
	 */
	private static final String[] hot_urls = new String[] {
			"/api.php?m=Goods&a=listbysales&day=30&nowpage="/* 热卖月单 */,
			"/api.php?m=Goods&a=listbysales&day=7&nowpage="/* 热卖周单 */,
			"/api.php?m=Goods&a=listbyfavour&nowpage="/* 最受欢迎 */};

	@Override
	public void onResume() {
		super.onResume();
		// When the inherited isReset flag is set, resuming returns the pager to index 1, the
		// weekly list, which is also the start tab chosen in onCreate.
		if (isReset && view != null && pager != null) {
			isReset = false;
			pager.setCurrentItem(1);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titles = new String[3];
		titles[0] = getString(R.string.hot_month);
		titles[1] = getString(R.string.hot_week);
		titles[2] = getString(R.string.hot_mostpopular);
		urls = hot_urls;
		layoutId = R.layout.hot_goods;
		isShowGood = true;
		selected = 1;
	}

	@Override
	public ImageLoaderFragment2 getChildImageLoaderFragment(String url,
			boolean hasShow, int position) {
		return new HotGoodsListFragment(url, hasShow);
	}

	@Override
	public void initView() {
		super.initView();
		indicator = (TabPageIndicator) view.findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Both branches set TOUCH_MODE_NONE, so the drawer swipe is disabled whichever tab
				// is chosen.
				switch (arg0) {
				case 0:
					MainActivity.mMenuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
					break;
				default:
					MainActivity.mMenuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
					break;
				}

				ImageLoaderFragment2 hotGoodsListFragment = adapter
						.getFragmentList().get(arg0);
				// A tab built with hasShow false fetches nothing until it is first selected here.
				if (!hotGoodsListFragment.hasShow())
					hotGoodsListFragment.loadBigPage();
				selected = arg0;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
}
