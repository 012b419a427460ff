// 替身（stand-in）：代替 net.simonvt.menudrawer.MenuDrawer（侧滑菜单）。
// attach 把整个窗口内容（DecorView 的子视图）包进抽屉：菜单在内容之下（BEHIND）、靠左；
// 打开时内容带着阴影向右滑开、露出菜单，关闭时滑回。状态变化与滑动距离通知 OnDrawerStateChangeListener。
// 触摸（拖动、点内容关闭）见 SlidingDrawer。
package net.simonvt.menudrawer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class MenuDrawer extends ViewGroup {

	public enum Type {
		BEHIND
	}

	public interface OnDrawerStateChangeListener {
		void onDrawerStateChange(int oldState, int newState);

		void onDrawerSlide(float openRatio, int offsetPixels);
	}

	// 整个窗口（而不只是内容区）随抽屉滑动
	public static final int MENU_DRAG_WINDOW = 1;

	public static final int TOUCH_MODE_NONE = 0;
	// 在内容上任意处横向拖动都可开关抽屉
	static final int TOUCH_MODE_FULLSCREEN = 2;

	public static final int STATE_CLOSED = 0;
	public static final int STATE_CLOSING = 1;
	public static final int STATE_DRAGGING = 2;
	public static final int STATE_OPENING = 4;
	public static final int STATE_OPEN = 8;

	private static final int ANIMATION_DURATION = 300;
	private static final int PEEK_DELAY = 5000;
	private static final int PEEK_DURATION = 1000;
	private static final String STATE_KEY_OPEN = "net.simonvt.menudrawer.open";

	protected final Activity mActivity;
	protected final FrameLayout mMenuContainer;
	protected final FrameLayout mContentContainer;
	protected int mMenuSize;
	protected int mOffsetPixels;
	protected int mTouchMode = TOUCH_MODE_FULLSCREEN;
	protected int mDrawerState = STATE_CLOSED;
	private OnDrawerStateChangeListener mListener;
	private ValueAnimator mAnimator;
	private Drawable mDropShadow;
	private boolean mDropShadowEnabled;
	private final int mDropShadowSize;

	MenuDrawer(Activity activity) {
		super(activity);
		mActivity = activity;
		mMenuContainer = new FrameLayout(activity);
		mMenuContainer.setVisibility(INVISIBLE);
		mContentContainer = new FrameLayout(activity);
		// 内容盖在菜单上，需要不透明的背景
		TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
		mContentContainer.setBackgroundDrawable(a.getDrawable(0));
		a.recycle();
		addView(mMenuContainer);
		addView(mContentContainer);
		mDropShadowSize = dpToPx(6);
	}

	// 只有一种抽屉：BEHIND、靠左、整个窗口随之滑动
	public static MenuDrawer attach(Activity activity, Type type, Position position, int dragMode) {
		// Type, position and dragMode are ignored; the library also builds other drawer kinds and,
		// for content drag, wraps only the content view.
		MenuDrawer drawer = new SlidingDrawer(activity);
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View decorChild = decor.getChildAt(0);
		decor.removeView(decorChild);
		drawer.mContentContainer.addView(decorChild);
		decor.addView(drawer, 0, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return drawer;
	}

	int dpToPx(int dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	// 窗口内容已在抽屉的内容区里，所以内容就是 Activity 的内容
	public void setContentView(View view) {
		mActivity.setContentView(view);
	}

	public void setMenuView(int layoutResId) {
		mMenuContainer.removeAllViews();
		LayoutInflater.from(mActivity).inflate(layoutResId, mMenuContainer, true);
	}

	public void setTouchMode(int mode) {
		mTouchMode = mode;
	}

	public void setDrawerIndicatorEnabled(boolean enabled) {
		// 抽屉指示图标画在 ActionBar 上；应用的窗口没有 ActionBar
	}

	public void setDropShadowEnabled(boolean enabled) {
		mDropShadowEnabled = enabled;
		invalidate();
	}

	public void setDropShadow(int resId) {
		mDropShadow = getResources().getDrawable(resId);
		invalidate();
	}

	public void setOnDrawerStateChangeListener(OnDrawerStateChangeListener listener) {
		mListener = listener;
	}

	public int getDrawerState() {
		return mDrawerState;
	}

	public void openMenu() {
		animateOffsetTo(mMenuSize);
	}

	public void closeMenu() {
		animateOffsetTo(0);
	}

	// 过一会儿把菜单稍稍滑出再收回，提示有菜单
	public void peekDrawer() {
		// Peeks only once; the library's peekDrawer keeps peeking at intervals until the drawer is
		// opened.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mDrawerState != STATE_CLOSED || mOffsetPixels != 0) {
					return;
				}
				mAnimator = ValueAnimator.ofInt(0, mMenuSize / 3, 0);
				mAnimator.setDuration(PEEK_DURATION);
				mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						setOffsetPixels((Integer) animation.getAnimatedValue());
					}
				});
				mAnimator.start();
			}
		}, PEEK_DELAY);
	}

	public Parcelable saveState() {
		Bundle state = new Bundle();
		state.putBoolean(STATE_KEY_OPEN, mDrawerState == STATE_OPEN || mDrawerState == STATE_OPENING);
		return state;
	}

	// 布局时按打开状态摆放（见 SlidingDrawer.onLayout）
	public void restoreState(Parcelable in) {
		if (((Bundle) in).getBoolean(STATE_KEY_OPEN)) {
			stopAnimation();
			setDrawerState(STATE_OPEN);
			setOffsetPixels(mMenuSize);
		}
	}

	protected void setOffsetPixels(int offset) {
		mOffsetPixels = offset;
		mContentContainer.setTranslationX(offset);
		mMenuContainer.setVisibility(offset == 0 ? INVISIBLE : VISIBLE);
		invalidate();
		if (mListener != null) {
			mListener.onDrawerSlide(mMenuSize == 0 ? 0 : (float) offset / mMenuSize, offset);
		}
	}

	protected void setDrawerState(int state) {
		if (state != mDrawerState) {
			int old = mDrawerState;
			mDrawerState = state;
			if (mListener != null) {
				mListener.onDrawerStateChange(old, state);
			}
		}
	}

	protected void stopAnimation() {
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
	}

	protected void animateOffsetTo(final int target) {
		stopAnimation();
		final int endState = target == 0 ? STATE_CLOSED : STATE_OPEN;
		if (mOffsetPixels == target) {
			setDrawerState(endState);
			return;
		}
		setDrawerState(target == 0 ? STATE_CLOSING : STATE_OPENING);
		mAnimator = ValueAnimator.ofInt(mOffsetPixels, target);
		mAnimator.setDuration(ANIMATION_DURATION * Math.abs(target - mOffsetPixels) / Math.max(1, mMenuSize));
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffsetPixels((Integer) animation.getAnimatedValue());
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			private boolean cancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!cancelled) {
					setDrawerState(endState);
				}
			}
		});
		mAnimator.start();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Drawn only once enabled with a drawable set; the library enables a generated shadow by
		// default.
		if (mDropShadowEnabled && mDropShadow != null && mOffsetPixels > 0) {
			mDropShadow.setBounds(mOffsetPixels - mDropShadowSize, 0, mOffsetPixels, getHeight());
			mDropShadow.draw(canvas);
		}
	}
}
