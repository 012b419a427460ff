/*
 * Keeps a row of equal-width text tabs in step with a ViewPager by building one tab per adapter
 * page and registering itself as the pager's page-change listener. Tab clicks move the pager, and
 * swipes arrive through onPageSelected to move the selection, which is scrolled toward the middle
 * of the bar. All three page callbacks are passed on to an optional outside listener. setViewPager
 * must run before setCurrentItem or notifyDataSetChanged, since both use the pager.
 */
package com.app.misscang.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标签页指示器：每页一个标签，标题取自ViewPager适配器的页标题，点标签切换页面
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

	/**
	 * Tabs in the selected state take the first color and all others the second, because a state
	 * list uses the first entry whose states match.
	 */
	private static final ColorStateList TAB_TEXT_COLOR = new ColorStateList(
			new int[][] { new int[] { android.R.attr.state_selected }, new int[0] },
			new int[] { Color.parseColor("#ef485a"), Color.parseColor("#555252") });

	private final LinearLayout mTabLayout;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mSelectedTabIndex;

	private final OnClickListener mTabClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// A tab's child index equals its page index because tabs are added in page order.
			setCurrentItem(mTabLayout.indexOfChild(view));
		}
	};

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Fill viewport lets the weighted tabs stretch across the whole width when they would not
		// fill it on their own.
		setFillViewport(true);
		mTabLayout = new LinearLayout(context);
		addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setViewPager(ViewPager view) {
		// The same pager again is ignored, avoiding a needless rebuild.
		if (mViewPager == view) {
			return;
		}
		if (mViewPager != null) {
			// Detach from the old pager so its page changes no longer reach this view.
			mViewPager.setOnPageChangeListener(null);
		}
		mViewPager = view;
		mViewPager.setOnPageChangeListener(this);
		mSelectedTabIndex = view.getCurrentItem();
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		// Selects the tab directly as well, since the pager does not call onPageSelected when the
		// page is unchanged.
		mViewPager.setCurrentItem(item);
		selectTab(item);
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		mTabLayout.removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			TextView tab = new TextView(getContext());
			tab.setGravity(Gravity.CENTER);
			tab.setTextColor(TAB_TEXT_COLOR);
			tab.setText(title == null ? "" : title);
			tab.setOnClickListener(mTabClickListener);
			// Width 0 with weight 1 gives every tab an equal share of the row.
			mTabLayout.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		// Clamps after the page count shrinks; e.g. index 5 with 3 pages becomes 2, and with no
		// pages it becomes -1, which selectTab matches to no tab.
		if (mSelectedTabIndex >= count) {
			mSelectedTabIndex = count - 1;
		}
		selectTab(mSelectedTabIndex);
		requestLayout();
	}

	/**
	 * The id is the tab's child index, not a view id.
	 */
	@Override
	public void setTitleText(CharSequence title, int id) {
		((TextView) mTabLayout.getChildAt(id)).setText(title);
	}

	private void selectTab(int item) {
		mSelectedTabIndex = item;
		int count = mTabLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			View tab = mTabLayout.getChildAt(i);
			tab.setSelected(i == item);
			// Example: in a 400 px bar, a 100 px tab at left 600 scrolls to 600 - 150 = 450; the
			// scroll view clamps targets that are out of range.
			if (i == item) {
				// 选中的标签滚到中间
				smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Swipes land here, so the tab row follows the pager.
		selectTab(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
