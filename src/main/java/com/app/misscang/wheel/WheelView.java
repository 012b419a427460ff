/*
 * Draws a vertical wheel of items from a WheelViewAdapter, with currentItem centered between two
 * lines and the other items offset by whole item heights plus scrollingOffset. Drags and flings
 * feed pixel deltas into doScroll, which moves scrollingOffset and switches currentItem each time
 * it passes a full item height. A fling is run by the Scroller through scrollTask, and justify
 * then animates the leftover offset back to zero. Every item is drawn at the height measured from
 * item 0. Changed listeners fire on each switch, and scrolling listeners fire once at the start
 * and once at the end.
 */
package com.app.misscang.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖直显示visibleItems项，中间一项为当前项；手指拖动、甩动后停在某一项上
 */
public class WheelView extends View {

	private static final int DEF_VISIBLE_ITEMS = 5;
	private static final int JUSTIFY_DURATION = 300;

	private WheelViewAdapter viewAdapter;
	private int currentItem;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	/**
	 * Set in onMeasure from item 0; 0 means nothing is drawn or scrolled.
	 */
	private int itemHeight;
	/* 当前项偏离中间的像素，向下为正 */
	private int scrollingOffset;
	/* 画项时复用的视图 */
	private View itemView;

	/**
	 * True between the started and finished scrolling callbacks, so each fires once per gesture.
	 */
	private boolean isScrollingPerformed;
	/**
	 * Marks the running animation as the final settle, so its end calls finishScrolling instead of
	 * justifying again.
	 */
	private boolean justifying;
	private float lastTouchY;
	/**
	 * The Scroller gives absolute positions and doScroll needs deltas, so this holds the last one
	 * read and is reset to 0 before each start.
	 */
	private int lastScrollY;
	private VelocityTracker velocityTracker;
	private final Scroller scroller;
	private final int minFlingVelocity;
	private final Paint linePaint = new Paint();

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			// Must run first to update getCurrY for this frame.
			boolean more = scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			// The end of a fling leads to justify; the end of a justify ends scrolling.
			if (more) {
				postOnAnimation(this);
			} else if (justifying) {
				justifying = false;
				finishScrolling();
			} else {
				justify();
			}
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
		linePaint.setColor(Color.parseColor("#cccccc"));
		linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		// Clamps the kept index into the new range; an empty adapter gives 0.
		currentItem = Math.max(Math.min(currentItem, getItemsCount() - 1), 0);
		// Drops the old view so the next getItem inflates one from the new adapter.
		itemView = null;
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		// Out-of-range indexes are ignored.
		if (getItemsCount() == 0 || index < 0 || index >= getItemsCount()) {
			return;
		}
		if (index != currentItem) {
			// Jumps without animation; changed listeners still hear of it.
			scrollingOffset = 0;
			changeCurrentItem(index);
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private void changeCurrentItem(int index) {
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (getItemsCount() == 0) {
			itemHeight = 0;
			setMeasuredDimension(width, resolveSize(0, heightMeasureSpec));
			return;
		}
		// Item 0 is measured, and its height is used for every item.
		itemView = viewAdapter.getItem(0, itemView, null);
		if (widthMode != MeasureSpec.EXACTLY) {
			itemView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			// Without an exact width the item's natural width is used, capped by any AT_MOST
			// limit.
			width = widthMode == MeasureSpec.AT_MOST ? Math.min(width, itemView.getMeasuredWidth())
					: itemView.getMeasuredWidth();
		}
		itemView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
		itemHeight = itemView.getMeasuredHeight();
		// Example: 40 px items with 5 visible ask for 200 px.
		setMeasuredDimension(width, resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getItemsCount();
		if (count == 0 || itemHeight == 0) {
			return;
		}
		int width = getWidth();
		// Top of the center slot; e.g. 200 px high with 40 px items gives 80.
		int centerTop = (getHeight() - itemHeight) / 2;
		// One more than half on each side also draws edge items partly scrolled in; e.g. 5 visible
		// draws offsets -3 to 3.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= count) {
				continue;
			}
			// The one reused view is rebound, measured and laid out for each index just before it
			// is drawn.
			itemView = viewAdapter.getItem(index, itemView, null);
			itemView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
			itemView.layout(0, 0, width, itemHeight);
			canvas.save();
			// Each item sits i item heights from the center slot, shifted by the current offset.
			canvas.translate(0, centerTop + i * itemHeight + scrollingOffset);
			itemView.draw(canvas);
			canvas.restore();
		}
		// 当前项上下两条线
		canvas.drawLine(0, centerTop, width, centerTop, linePaint);
		canvas.drawLine(0, centerTop + itemHeight, width, centerTop + itemHeight, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			// Disabled or empty wheels still consume touches, so parents do not receive them.
			return true;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			// A new touch stops any fling or settle in progress.
			scroller.forceFinished(true);
			removeCallbacks(scrollTask);
			justifying = false;
			break;
		case MotionEvent.ACTION_MOVE:
			int delta = (int) (event.getY() - lastTouchY);
			if (delta != 0) {
				startScrolling();
				doScroll(delta);
				// Advances by the whole-pixel delta, not to the raw position, so fractional
				// movement carries over to the next move.
				lastTouchY += delta;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 1000 gives pixels per second, the unit of the fling threshold.
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			if (Math.abs(velocity) > minFlingVelocity) {
				// 甩动
				startScrolling();
				lastScrollY = 0;
				// Starts at 0 with very wide bounds, so the wheel's ends are enforced by doScroll,
				// not by the Scroller.
				scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				postOnAnimation(scrollTask);
			} else {
				justify();
			}
			break;
		}
		return true;
	}

	/**
	 * 滚动delta像素，越过半项以上就换当前项；两端不能再拉出
	 */
	private void doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0 || itemHeight == 0) {
			return;
		}
		scrollingOffset += delta;
		// Integer division truncates toward zero, so the item changes only after a full item
		// height; e.g. height 40, item 5 and offset 90 give pos 3 and a leftover offset of 10.
		int pos = currentItem - scrollingOffset / itemHeight;
		if (pos < 0) {
			pos = 0;
		} else if (pos > count - 1) {
			pos = count - 1;
		}
		int offset = scrollingOffset - (currentItem - pos) * itemHeight;
		if (pos != currentItem) {
			changeCurrentItem(pos);
		}
		// At the first or last item the leftover offset is zeroed; e.g. item 1 with offset 100
		// clamps to pos 0 and drops the leftover 60.
		if ((pos == 0 && offset > 0) || (pos == count - 1 && offset < 0)) {
			offset = 0;
		}
		scrollingOffset = offset;
		invalidate();
	}

	/**
	 * 停在最近的一项上
	 */
	private void justify() {
		if (scrollingOffset == 0 || itemHeight == 0) {
			scrollingOffset = 0;
			finishScrolling();
			return;
		}
		int target;
		// Past half an item it finishes the move onto the neighbour; e.g. height 40 and offset 25
		// give target 15, so doScroll switches items and leaves offset 0. Otherwise it scrolls
		// back to center.
		if (scrollingOffset > itemHeight / 2) {
			target = itemHeight - scrollingOffset;
		} else if (scrollingOffset < -itemHeight / 2) {
			target = -itemHeight - scrollingOffset;
		} else {
			target = -scrollingOffset;
		}
		justifying = true;
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, target, JUSTIFY_DURATION);
		postOnAnimation(scrollTask);
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		// Redraws even when no scroll is in progress, so the final offset is shown.
		invalidate();
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}
}
