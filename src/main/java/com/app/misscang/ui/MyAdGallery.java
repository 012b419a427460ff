/*
 * Auto-advances a Gallery one item every interval milliseconds by reposting a Runnable on the
 * view's own queue. setScrollProp must be called before startTimer. The pending task is dropped on
 * detach and reposted on attach once startTimer has run.
 */
package com.app.misscang.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 自动轮播的广告条
 */
@SuppressWarnings("deprecation")
public class MyAdGallery extends Gallery {

	/* 轮播间隔(毫秒) */
	private int interval;
	/* 广告张数 */
	private int count;
	private boolean timerOn;

	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			// Stops at the last position instead of wrapping, but keeps rescheduling itself.
			if (count > 1 && getSelectedItemPosition() < getCount() - 1) {
				// 翻到下一张
				setSelection(getSelectedItemPosition() + 1);
			}
			postDelayed(this, interval);
		}
	};

	public MyAdGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollProp(int interval, int count) {
		this.interval = interval;
		this.count = count;
	}

	public void startTimer() {
		timerOn = true;
		// Removing first keeps a single pending task even when startTimer is called again.
		removeCallbacks(scrollTask);
		postDelayed(scrollTask, interval);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (timerOn) {
			removeCallbacks(scrollTask);
			postDelayed(scrollTask, interval);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(scrollTask);
		super.onDetachedFromWindow();
	}
}
