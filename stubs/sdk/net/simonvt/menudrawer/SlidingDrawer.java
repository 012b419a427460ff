// 替身（stand-in）：代替 net.simonvt.menudrawer.SlidingDrawer（本项目的改版，多了 IsAbandonTouchEvent）。
// 菜单在左、宽为 240dp（不超过宽度的 80%），内容盖在其上向右滑开。
// 触摸：菜单打开时点内容即关闭；触摸模式不是 TOUCH_MODE_NONE 时可横向拖动开关菜单，
// 但 IsAbandonTouchEvent 认定该处要放弃的拖动（如横滑的广告图上）不归抽屉。
package net.simonvt.menudrawer;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class SlidingDrawer extends MenuDrawer {

	public interface IsAbandonTouchEvent {
		// 在 (x, y) 开始的横向拖动是否不归抽屉
		boolean isAbandonSlidingMove(float x, float y);
	}

	private IsAbandonTouchEvent mIsAbandonTouchEvent;
	private final int mTouchSlop;
	private float mDownX, mDownY;
	private int mDownOffset;
	private boolean mDragging;

	SlidingDrawer(Activity activity) {
		super(activity);
		mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
	}

	public void setIsAbandonTouchEvent(IsAbandonTouchEvent isAbandonTouchEvent) {
		mIsAbandonTouchEvent = isAbandonTouchEvent;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		mMenuSize = Math.min(dpToPx(240), width * 4 / 5);
		mMenuContainer.measure(MeasureSpec.makeMeasureSpec(mMenuSize, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		mContentContainer.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The menu is always laid out at the left edge, unlike the library's SlidingDrawer, which
		// places it according to its Position.
		mMenuContainer.layout(0, 0, mMenuSize, b - t);
		mContentContainer.layout(0, 0, r - l, b - t);
		if (mDrawerState == STATE_OPEN && mOffsetPixels != mMenuSize) {
			setOffsetPixels(mMenuSize);
		}
	}

	private boolean isTouchOnOpenContent() {
		return mDrawerState == STATE_OPEN && mDownX > mOffsetPixels;
	}

	private boolean isDragStart(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		if (mTouchMode == TOUCH_MODE_NONE || Math.abs(dx) <= mTouchSlop
				|| Math.abs(dx) <= Math.abs(ev.getY() - mDownY)) {
			return false;
		}
		if (mIsAbandonTouchEvent != null && mIsAbandonTouchEvent.isAbandonSlidingMove(mDownX, mDownY)) {
			return false;
		}
		return mOffsetPixels == 0 ? dx > 0 : dx < 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDownOffset = mOffsetPixels;
			mDragging = false;
			return isTouchOnOpenContent();
		case MotionEvent.ACTION_MOVE:
			if (isDragStart(ev)) {
				startDrag();
				return true;
			}
			break;
		}
		return false;
	}

	private void startDrag() {
		mDragging = true;
		stopAnimation();
		setDrawerState(STATE_DRAGGING);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return isTouchOnOpenContent() || mTouchMode != TOUCH_MODE_NONE;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && isDragStart(ev)) {
				startDrag();
			}
			if (mDragging) {
				int offset = mDownOffset + (int) (ev.getX() - mDownX);
				setOffsetPixels(Math.max(0, Math.min(mMenuSize, offset)));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				animateOffsetTo(mOffsetPixels > mMenuSize / 2 ? mMenuSize : 0);
			} else if (isTouchOnOpenContent()) {
				closeMenu();
			}
			return true;
		}
		return false;
	}
}
