/*
 * Wraps ViewPager's touch interception so an IllegalArgumentException thrown there is logged and
 * the event is simply not intercepted.
 */
package com.app.misscang.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放图片缩放视图的ViewPager：缩放时多点触控会让ViewPager抛出IllegalArgumentException，这里吞掉
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			// Not intercepting leaves the gesture with the child view, such as the zoomable image.
			return false;
		}
	}
}
