/*
 * ViewPager adapter over a list of fragments whose whole list can be swapped. setPagerItems
 * removes the old fragments in one transaction, runs it at once, then installs the new list and
 * notifies. getItemPosition returns POSITION_NONE, so the pager drops every page and asks for each
 * one again. reLoad only calls the registered listener.
 */
package com.app.misscang.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

/**
 * 页面为一组Fragment的ViewPager适配器，可以整组换掉重新加载
 */
public class MyPagerAdapter extends FragmentPagerAdapter {

	private final FragmentManager fm;
	private List<Fragment> fragments;
	private OnReloadListener mListener;

	public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fm = fm;
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// 换了一组Fragment后所有页面都要重建
		return POSITION_NONE;
	}

	/**
	 * 换成新的一组Fragment：旧的从FragmentManager里去掉
	 */
	public void setPagerItems(List<Fragment> items) {
		// With a null list there is nothing to remove, so only the new list is set.
		if (fragments != null) {
			FragmentTransaction ft = fm.beginTransaction();
			for (Fragment f : fragments) {
				ft.remove(f);
			}
			ft.commit();
			// Running the removal now clears the old fragments from the manager before
			// notifyDataSetChanged asks for pages. Otherwise the adapter could find an old
			// fragment under a position tag and reuse it.
			fm.executePendingTransactions();
		}
		fragments = items;
		notifyDataSetChanged();
	}

	/**
	 * 重新加载：交给OnReloadListener换上新的一组Fragment
	 */
	public void reLoad() {
		if (mListener != null) {
			mListener.onReload();
		}
	}

	public void setOnReloadListener(OnReloadListener listener) {
		mListener = listener;
	}

	public interface OnReloadListener {
		void onReload();
	}
}
