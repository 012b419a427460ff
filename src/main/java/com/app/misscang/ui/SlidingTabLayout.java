/*
 * Horizontal scroll container that only declares the TabColorizer callback, which maps a tab
 * position to its indicator color.
 */
package com.app.misscang.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 滑动标签栏，标签条SlidingTabStrip按它的TabColorizer取指示条颜色
 */
public class SlidingTabLayout extends HorizontalScrollView {

	/**
	 * 按位置给出标签指示条的颜色
	 */
	public interface TabColorizer {

		int getIndicatorColor(int position);

	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
