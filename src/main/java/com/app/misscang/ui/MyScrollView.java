/*
 * A ScrollView that declines to intercept mostly horizontal drags so children can take them, lets
 * an optional callback veto interception by vertical movement, and reports scroll start, position
 * and stop to a listener. Each scroll change stamps scrollTime; a Handler message checks every 50
 * ms and reports a stop once no scroll happened since the previous check.
 */
package com.app.misscang.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
	private static final String TAG = "MyScrollView";
	private float xDistance, yDistance, xLast, yLast;

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new gesture resets the accumulated distances and the reference point.
			xDistance = yDistance = 0f;
			xLast = ev.getX();
			yLast = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float curX = ev.getX();
			final float curY = ev.getY();

			// The callback gets the signed vertical delta; when it returns true the move is not
			// intercepted and the reference point is not updated.
			if (mIsAbandonMove != null && mIsAbandonMove.isAbandonMove(curY - yLast)) {
				return false;
			}

			xDistance += Math.abs(curX - xLast);
			yDistance += Math.abs(curY - yLast);
			xLast = curX;
			yLast = curY;

			// Compares totals over the gesture: moves of (10,3) and (8,4) give 18 against 7, so
			// the drag is left to the children.
			if (xDistance > yDistance) {
				return false;
			}
		}

		return super.onInterceptTouchEvent(ev);
	}

	public interface ScrollViewListener {

		void onScrollChanged(int scrollY);

		void scrollStop();

		void scrollStart();

	}

	private ScrollViewListener mListener;

	private boolean isStartScroll;
	static final int TIME = 50; // 50Ms的刷新时间。
	private long lastTime;
	private long scrollTime;
	private int id = -9922761;
	private IsAbandonMove mIsAbandonMove;

	private Handler mH = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// With scrolls at 0 ms and 30 ms, the 50 ms check sees a change and reschedules, and
			// the 100 ms check sees none and reports a stop.
			if (msg.what == id) {
				if (lastTime == scrollTime) {
					isStartScroll = false;
					mListener.scrollStop();
				} else {
					lastTime = scrollTime;
					mH.sendMessageDelayed(mH.obtainMessage(id), TIME);
				}
			}
		}
	};

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Tracking runs only while a listener is set.
		if (mListener != null) {
			mListener.onScrollChanged(t);
			// 记录当前时间
			scrollTime = System.currentTimeMillis();

			// 判断之前是否已经开始跟踪
			if (isStartScroll) {
				// already start track
				// 继续等待
				return;
			} else {
				// The first change of a burst reports a start and posts the first check.
				isStartScroll = true;
				lastTime = scrollTime;
				mListener.scrollStart();
				// 启动跟踪
				mH.sendMessageDelayed(mH.obtainMessage(id), TIME);
			}
		}
	}

	public void setOnScrollViewListener(ScrollViewListener listener) {
		mListener = listener;
	}

	public void setIsAbandonMove(IsAbandonMove is) {
		mIsAbandonMove = is;
	}

	public interface IsAbandonMove {
		boolean isAbandonMove(float distanceY);
	}


}
