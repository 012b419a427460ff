/*
 * Adds tap detection to the pager. A touch that lifts within 20 pixels of where it went down, on
 * both axes, reports the current page index to the registered listener. Every event is still
 * passed to the pager afterwards, so swiping keeps working.
 */
package com.app.misscang.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {
	
	public interface OnItemClickListener {
		public void onItemClick(int index);
	}
	
	private OnItemClickListener mOnItemClickListener;
	/**
	 * Coordinates of the last ACTION_DOWN, which ACTION_UP compares against.
	 */
	private float xLast;
	private float yLast;
	
	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 记录触屏坐标
			xLast = ev.getX();
			yLast = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (mOnItemClickListener != null) {
				// 触屏区域小范围内，触发itemclick
				if (Math.abs(ev.getX() - xLast) < 20 && Math.abs(ev.getY() - yLast) < 20) {
					mOnItemClickListener.onItemClick(getCurrentItem());
				}
			}
			break;
		}
		
		return super.onTouchEvent(ev);
	}
	
	/**
     * Register a callback to be invoked when the current item is clicked.
     * 
     * @param l The callback that will run
     */
    public void setOnItemClickListener(OnItemClickListener l) {
    	mOnItemClickListener = l;
    }
}
