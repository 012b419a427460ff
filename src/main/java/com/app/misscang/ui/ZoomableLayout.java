/*
 * Pinch-zooms this layout's children around the pinch focus and lets one finger pan sideways once
 * zoomed. The pinch listener records the unscaled size and start position, then each scale step
 * clamps the zoom, resizes a filler child and scrolls the outer ScrollView. dispatchDraw clamps
 * the pan, then translates and scales the canvas before drawing the children. setParentView must
 * be called before the first pinch, because scale scrolls that ScrollView. Panning is switched off
 * when a pinch begins and back on 50 ms after it ends.
 */
package com.app.misscang.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class ZoomableLayout extends LinearLayout {
	/**
	 * Zoom level; scale keeps it between 1 and 3.
	 */
	private float mScaleFactor = 1f;
	private float mPivotX;
	/**
	 * Horizontal pan in pixels; it only changes while zoomed and is clamped before each draw.
	 */
	private float offsetX;
	private ScaleGestureDetector scaleGestureDetector;
	private View view;
	/**
	 * Filler height set by the previous scale step; the difference from the new height decides how
	 * far to scroll.
	 */
	private int lastHeight;
	private ScrollView scrollView;
	private int statusBarHeight;
	/**
	 * Unscaled size, captured once at the first pinch; later pinches reuse it even though the
	 * filler changes the measured height.
	 */
	private int origW;
	private int origH;
	private int startH;
	private float downX;
	/**
	 * Stays false from pinch start until delayRun runs, so fingers lifting after a pinch do not
	 * pan the content.
	 */
	private boolean canMove;
	Runnable delayRun=new Runnable() {
		
		@Override
		public void run() {
			canMove=true;
		}
	};
	private int[] screenXY=new int[2];

	public ZoomableLayout(Context context) {
		super(context);
		view=new View(getContext());
		scaleGestureDetector=new ScaleGestureDetector(getContext(), new OnPinchListener());
	}
	
	public ZoomableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		view=new View(getContext());
		scaleGestureDetector=new ScaleGestureDetector(getContext(), new OnPinchListener());
	}
	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		limitOffsetX();
		canvas.translate(offsetX, 0);
		// The pivot Y is 0, so the content grows downward from the top, and the filler below gives
		// the ScrollView room to scroll over it.
		canvas.scale(mScaleFactor, mScaleFactor, mPivotX, 0);
		super.dispatchDraw(canvas);
		canvas.restore();
	}
	public void setParentView(ScrollView scrollView,int statusBarHeight) {
		this.scrollView = scrollView;
		this.statusBarHeight = statusBarHeight;
	}
	/**
	 * Scaling by s around pivot p puts the left edge at -(s-1)p and the right edge at
	 * origW+(s-1)(origW-p). The shift is therefore kept within [-rightX, leftX]; for example s=2,
	 * p=100 and origW=400 give [-300, 100], and at s=1 the shift is forced to 0.
	 */
	private void limitOffsetX() {
		float leftX=(mScaleFactor-1)*mPivotX;
		float rightX=(mScaleFactor-1)*(origW-mPivotX);
		if (offsetX>leftX) {
			offsetX=leftX;
		}else if (offsetX<-rightX) {
			offsetX=-rightX;
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float originalY=event.getY();
		float originalX=event.getX();
		// the scale detector works on screen coordinates
		event.setLocation(event.getRawX(), event.getRawY());
		scaleGestureDetector.onTouchEvent(event);

		// Local coordinates are restored because panning works on them.
		event.setLocation(originalX, originalY);
		if (event.getPointerCount()==1&&mScaleFactor>1) {
			if (event.getAction()==MotionEvent.ACTION_DOWN) {
				downX=event.getX();
			}else if (event.getAction()==MotionEvent.ACTION_MOVE&&canMove) {
				float dx=event.getX();
				// downX moves to the current X after each step, so every move adds only its own
				// delta.
				offsetX+=dx-downX;
				downX=dx;
				invalidate();
			}
		}
		if (event.getPointerCount()>1) {
			// With two or more fingers down, the parent is told not to intercept, so the
			// ScrollView does not take the pinch as a scroll.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// Every event is consumed, so this view keeps getting the MOVE events that follow.
		return true;
	}

	private class OnPinchListener extends ScaleGestureDetector.SimpleOnScaleGestureListener{
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			if (origW==0) {
				origW=getMeasuredWidth();
				origH=getMeasuredHeight();
			}
			canMove=false;
			// The on-screen position is read here; scale uses its Y to turn the raw focus Y into a
			// position inside this layout.
			getLocationOnScreen(screenXY);
			startH=(int) (origH*mScaleFactor);
			// The focus is in raw screen coordinates because the detector is fed raw positions.
			mPivotX = detector.getFocusX();
			return true;
		}
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// The detector's factor is a ratio since the last event; subtracting 1 makes it an
			// additive step, so a ratio of 1.05 adds 0.05 to the zoom.
			scale(detector.getScaleFactor()-1, detector.getFocusX(), detector.getFocusY());
			return true;
		}
		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			postDelayed(delayRun, 50);
		}
	}
	private void scale(float scaleFactor, float focusX, float focusY) {
		mScaleFactor += scaleFactor;
		if(mScaleFactor <1){
			mScaleFactor = 1f;
		}else if (mScaleFactor>3) {
			mScaleFactor = 3f;
		}
		// a filler view grows the layout so the scroll view can reach the scaled content
		LayoutParams lp=new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// The filler height is the extra height of the scaled content; for example, zoom 2 with
		// origH 800 gives 800.
		lp.height=(int) ((mScaleFactor-1)*origH);
		view.setLayoutParams(lp);
		// The view is removed before it is added again, because addView throws if the child
		// already has a parent; re-adding also keeps the filler last.
		this.removeView(view);
		addView(view);

		// keep the focus point in place by scrolling a share of the height change
		int ap=lp.height-lastHeight;
		// This is the focus position as a share of the height at pinch start. A focus 400 px down
		// with startH 800 gives 0.5, so 100 px of growth scrolls by 50.
		float offset=(focusY-screenXY[1]-statusBarHeight)/startH;
		scrollView.scrollBy(0, (int) (ap*offset));
		lastHeight=lp.height;
		invalidate();
	}
}
