// 替身（stand-in）：代替 me.imid.swipebacklayout.lib.SwipeBackLayout。
// 包住 Activity 的窗口内容：从打开跟踪的边（左边）向右拖动，内容随手指右移；松手时移过三分之一宽
// 就滑出并结束 Activity，否则滑回原处。内容左侧露出的区域盖一层随距离变淡的遮罩色。
package me.imid.swipebacklayout.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {
	public static final int EDGE_LEFT = 1;

	private static final int EDGE_SIZE_DP = 20;
	private static final float SCROLL_THRESHOLD = 0.3f;

	private final Activity activity;
	private final int touchSlop;
	private final int edgeSize;
	private final Paint scrimPaint = new Paint();
	private int scrimColor = 0x99000000;
	private int edgeFlags = EDGE_LEFT;
	private View content;
	private float downX, downY;
	private boolean edgeTouched;
	private boolean dragging;

	public SwipeBackLayout(Activity activity) {
		super(activity);
		this.activity = activity;
		touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
		edgeSize = (int) (EDGE_SIZE_DP * getResources().getDisplayMetrics().density + 0.5f);
	}

	public void setEdgeTrackingEnabled(int edgeFlags) {
		this.edgeFlags = edgeFlags;
	}

	public void setScrimColor(int color) {
		scrimColor = color;
		invalidate();
	}

	// 把窗口内容（DecorView 的子视图）移进本布局，再把本布局放进 DecorView
	public void attachToActivity(Activity activity) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View decorChild = decor.getChildAt(0);
		decor.removeView(decorChild);
		addView(decorChild);
		content = decorChild;
		decor.addView(this, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			// Only the left edge starts a drag; the library also tracks right and bottom edge
			// flags.
			edgeTouched = (edgeFlags & EDGE_LEFT) != 0 && downX < edgeSize;
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			if (edgeTouched && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
				dragging = true;
			}
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return edgeTouched;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && edgeTouched && ev.getX() - downX > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				setOffset(Math.max(0, ev.getX() - downX));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				// Only distance decides; the library also finishes on a fast rightward fling below
				// the threshold.
				boolean finish = ev.getActionMasked() == MotionEvent.ACTION_UP
						&& content.getTranslationX() > getWidth() * SCROLL_THRESHOLD;
				settle(finish);
			}
			edgeTouched = false;
			return true;
		}
		return false;
	}

	private void setOffset(float offset) {
		content.setTranslationX(offset);
		invalidate();
	}

	private void settle(final boolean finish) {
		ValueAnimator anim = ValueAnimator.ofFloat(content.getTranslationX(), finish ? getWidth() : 0);
		anim.setDuration(200);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Float) animation.getAnimatedValue());
			}
		});
		if (finish) {
			anim.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					activity.finish();
					activity.overridePendingTransition(0, 0);
				}
			});
		}
		anim.start();
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		// Draws only the scrim, no edge shadow drawable, unlike the library.
		boolean ret = super.drawChild(canvas, child, drawingTime);
		float left = child.getX();
		if (child == content && left > 0 && Color.alpha(scrimColor) > 0) {
			float percent = 1 - left / getWidth();
			scrimPaint.setColor(scrimColor & 0xffffff | (int) (Color.alpha(scrimColor) * percent) << 24);
			canvas.drawRect(0, 0, left, getHeight(), scrimPaint);
		}
		return ret;
	}
}
