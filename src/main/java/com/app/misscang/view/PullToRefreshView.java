/*
 * Puts a header above and a footer below the content, and reveals them by scrolling this layout:
 * negative scrollY for the header, positive for the footer. Touch handling gives a drag to this
 * view only when the first AdapterView or ScrollView in the content is at its top or bottom. It
 * then follows the finger at half speed and updates the header or footer state. Releasing past the
 * full header or footer height starts refreshing and calls the listener; the caller ends it with
 * onHeaderRefreshComplete or onFooterRefreshComplete, which reset the state and scroll back.
 */
package com.app.misscang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import com.app.misscang.R;

/**
 * 下拉刷新、上拉加载更多：在内容前加头部，在内容后加底部。
 * 内容(列表或ScrollView)到顶后下拉松开通知OnHeaderRefreshListener，
 * 到底后上拉松开通知OnFooterRefreshListener(IsCanRefresh说没有更多时只显示到底的文字)。
 * 内容要占满本视图的高度，头部、底部平时在可见区域之外。
 */
public class PullToRefreshView extends LinearLayout {

	/* 头部、底部的状态 */
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	/**
	 * REFRESHING on either side blocks new pulls until the matching complete call.
	 */
	private static final int REFRESHING = 4;

	/* 拉动方向 */
	private static final int NO_PULL = -1;
	private static final int PULL_UP_STATE = 0;
	private static final int PULL_DOWN_STATE = 1;

	/**
	 * Duration in ms of every settle animation in smoothScrollTo.
	 */
	private static final int SCROLL_DURATION = 300;

	/**
	 * Taken from the header layout's declared height; it is both the pull that arms
	 * release-to-refresh and the scroll held while refreshing.
	 */
	private final int mHeaderHeight;
	private int mFooterHeight;
	private final TextView mHeaderTextView;
	private TextView mFooterTextView;
	private View mHeaderProgressBar;
	private View mFooterProgressBar;

	/* 内容里的列表或ScrollView */
	private AdapterView<?> mAdapterView;
	private ScrollView mScrollView;

	private int mHeaderState = PULL_TO_REFRESH;
	private int mFooterState = PULL_TO_REFRESH;
	/**
	 * Set only by isRefreshViewScroll and reset to NO_PULL on up or cancel, so it fixes one
	 * direction per gesture.
	 */
	private int mPullState = NO_PULL;
	/**
	 * Raw screen Y, read the same way in both touch handlers so deltas line up between them.
	 */
	private int mLastMotionY;
	/* 拉出的距离，下拉为正 */
	private float mPullDistance;
	private final int mTouchSlop;
	private final Scroller mScroller;

	private boolean mEnableHead = true;
	private boolean mEnableFoot = true;
	/* 为true时，没有更多可加载就不拉出底部，上拉留给内容自己 */
	private boolean mIsExtend;
	/* 没有更多可加载时底部显示的文字 */
	private String mBottomText = "";

	private IsCanRefresh mIsCanRefresh;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	/**
	 * Steps the settle animation one frame at a time, reposting until the Scroller reports it is
	 * finished.
	 */
	private final Runnable mScrollTask = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				scrollTo(0, mScroller.getCurrY());
				postOnAnimation(this);
			}
		}
	};

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mScroller = new Scroller(context);

		View header = LayoutInflater.from(context).inflate(R.layout.refresh_header, this, false);
		mHeaderTextView = (TextView) header.findViewById(R.id.header_text);
		mHeaderProgressBar = header.findViewById(R.id.header_progressbar);
		mHeaderHeight = header.getLayoutParams().height;
		// 头部放在内容上方的可见区域之外
		((LayoutParams) header.getLayoutParams()).topMargin = -mHeaderHeight;
		// Added in the constructor, before inflation adds the XML children, so the header is
		// always child 0.
		addView(header);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Added after inflation, so the footer is always the last child.
		View footer = LayoutInflater.from(getContext()).inflate(R.layout.vw_footer, this, false);
		mFooterTextView = (TextView) footer.findViewById(R.id.footer_text);
		mFooterProgressBar = footer.findViewById(R.id.footer_progressbar);
		mFooterHeight = footer.getLayoutParams().height;
		// 底部接在占满高度的内容后面，也在可见区域之外
		addView(footer);

		// Children between header and footer are the content; the first AdapterView or ScrollView
		// found depth first is the one checked for top and bottom.
		for (int i = 1; i < getChildCount() - 1; i++) {
			findContent(getChildAt(i));
		}
	}

	private void findContent(View view) {
		// Stops once a target is found, so any later list or ScrollView is ignored.
		if (mAdapterView != null || mScrollView != null) {
			return;
		}
		if (view instanceof AdapterView) {
			mAdapterView = (AdapterView<?>) view;
		} else if (view instanceof ScrollView) {
			mScrollView = (ScrollView) view;
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				findContent(group.getChildAt(i));
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastMotionY;
			// Intercepts only once the drag passes touch slop and belongs to this view, and resets
			// mLastMotionY so the pull starts here rather than jumping by the slop.
			if (Math.abs(deltaY) > mTouchSlop && isRefreshViewScroll(deltaY)) {
				mLastMotionY = y;
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			// Claiming DOWN makes later events of a gesture that no child took arrive here too.
			return true;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastMotionY;
			// With no pull active, moves are swallowed until one passes slop in an allowed
			// direction; mLastMotionY stays at the start so the slop is measured from there.
			if (mPullState == NO_PULL && !(Math.abs(deltaY) > mTouchSlop && isRefreshViewScroll(deltaY))) {
				return true;
			}
			mLastMotionY = y;
			// The distance clamps at 0, so dragging back past rest does not switch to the other
			// side.
			if (mPullState == PULL_DOWN_STATE) {
				headerPrepareToRefresh(deltaY);
			} else {
				footerPrepareToRefresh(deltaY);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Release past the threshold starts refreshing; otherwise the layout slides back to
			// rest.
			if (mPullState == PULL_DOWN_STATE) {
				if (mHeaderState == RELEASE_TO_REFRESH) {
					headerRefreshing();
				} else {
					smoothScrollTo(0);
				}
			} else if (mPullState == PULL_UP_STATE) {
				if (mFooterState == RELEASE_TO_REFRESH) {
					footerRefreshing();
				} else {
					smoothScrollTo(0);
				}
			}
			// Reset so the next gesture must pass the slop check again.
			mPullState = NO_PULL;
			return true;
		}
		return super.onTouchEvent(e);
	}

	/**
	 * 这次拉动是否由本视图处理(内容已到顶下拉，或已到底上拉)，是则记下方向
	 */
	private boolean isRefreshViewScroll(int deltaY) {
		// No new pull while either side is refreshing.
		if (mHeaderState == REFRESHING || mFooterState == REFRESHING) {
			return false;
		}
		if (deltaY > 0) {
			if (!mEnableHead || mOnHeaderRefreshListener == null || !isContentAtTop()) {
				return false;
			}
			mPullState = PULL_DOWN_STATE;
		} else {
			if (!mEnableFoot || mOnFooterRefreshListener == null || !isContentAtBottom()
					|| (mIsExtend && !canLoadMore())) {
				return false;
			}
			mPullState = PULL_UP_STATE;
		}
		// Stops any settle animation, which also ends mScrollTask, so it does not fight the
		// finger.
		mScroller.forceFinished(true);
		// Resumes from the current scroll; e.g. scrollY -30 mid-animation gives a distance of 30.
		mPullDistance = -getScrollY();
		return true;
	}

	private boolean isContentAtTop() {
		if (mAdapterView != null) {
			View first = mAdapterView.getChildAt(0);
			// An empty list counts as at top; otherwise adapter position 0 must be first and not
			// scrolled above the top padding.
			return first == null || (mAdapterView.getFirstVisiblePosition() == 0
					&& first.getTop() >= mAdapterView.getPaddingTop());
		}
		if (mScrollView != null) {
			return mScrollView.getScrollY() <= 0;
		}
		// With no target found, both ends count as reached.
		return true;
	}

	private boolean isContentAtBottom() {
		if (mAdapterView != null) {
			View last = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
			// The last adapter item must be visible with its bottom inside the bottom padding.
			return last == null || (mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1
					&& last.getBottom() <= mAdapterView.getHeight() - mAdapterView.getPaddingBottom());
		}
		if (mScrollView != null) {
			View child = mScrollView.getChildAt(0);
			// Example: a 1500 px child in a 1000 px ScrollView is at bottom once scrollY reaches
			// 500.
			return child == null || child.getMeasuredHeight() <= mScrollView.getHeight() + mScrollView.getScrollY();
		}
		return true;
	}

	private boolean canLoadMore() {
		// With no IsCanRefresh set, more can always be loaded.
		return mIsCanRefresh == null || mIsCanRefresh.isCanRefresh();
	}

	private void headerPrepareToRefresh(int deltaY) {
		// Half the finger movement; e.g. dragging 240 px pulls 120 px, which arms refresh for a
		// 100 px header. Clamping at 0 keeps the footer hidden.
		mPullDistance = Math.max(0, mPullDistance + deltaY / 2f);
		scrollTo(0, -(int) mPullDistance);
		mHeaderState = mPullDistance >= mHeaderHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
		mHeaderTextView.setText(mHeaderState == RELEASE_TO_REFRESH ? R.string.pull_header_release
				: R.string.pull_header_pull);
	}

	private void footerPrepareToRefresh(int deltaY) {
		// Mirrors the header: the distance stays at or below 0 and scrolls positive to show the
		// footer.
		mPullDistance = Math.min(0, mPullDistance + deltaY / 2f);
		scrollTo(0, -(int) mPullDistance);
		// With nothing more to load the footer can still be pulled but never arms, so release just
		// slides back.
		if (!canLoadMore()) {
			// 没有更多了
			mFooterState = PULL_TO_REFRESH;
			mFooterTextView.setText(mBottomText);
			return;
		}
		// Example: an 80 px footer pulled to -90 gives 90 >= 80, so RELEASE_TO_REFRESH.
		mFooterState = -mPullDistance >= mFooterHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
		mFooterTextView.setText(mFooterState == RELEASE_TO_REFRESH ? R.string.pull_footer_release
				: R.string.pull_footer_pull);
	}

	private void headerRefreshing() {
		mHeaderState = REFRESHING;
		mHeaderTextView.setText(R.string.pull_header_refreshing);
		mHeaderProgressBar.setVisibility(View.VISIBLE);
		// Settles with the whole header showing while refreshing.
		smoothScrollTo(-mHeaderHeight);
		// Called last, after state and animation are set, so calling onHeaderRefreshComplete
		// inside it resets the view at once.
		mOnHeaderRefreshListener.onHeaderRefresh(this);
	}

	private void footerRefreshing() {
		mFooterState = REFRESHING;
		mFooterTextView.setText(R.string.pull_footer_loading);
		mFooterProgressBar.setVisibility(View.VISIBLE);
		smoothScrollTo(mFooterHeight);
		mOnFooterRefreshListener.onFooterRefresh(this);
	}

	private void smoothScrollTo(int y) {
		// Starts from the current scroll, so a new call replaces a running settle; removing the
		// old task leaves one task stepping the Scroller.
		mScroller.startScroll(0, getScrollY(), 0, y - getScrollY(), SCROLL_DURATION);
		removeCallbacks(mScrollTask);
		postOnAnimation(mScrollTask);
	}

	/**
	 * 刷新完成，收起头部
	 */
	public void onHeaderRefreshComplete() {
		mHeaderState = PULL_TO_REFRESH;
		mHeaderTextView.setText(R.string.pull_header_pull);
		mHeaderProgressBar.setVisibility(View.INVISIBLE);
		// Scrolls back only while the header shows, so a visible footer is left alone.
		if (getScrollY() < 0) {
			smoothScrollTo(0);
		}
	}

	/**
	 * 加载更多完成，收起底部
	 */
	public void onFooterRefreshComplete() {
		mFooterState = PULL_TO_REFRESH;
		mFooterTextView.setText(R.string.pull_footer_pull);
		mFooterProgressBar.setVisibility(View.INVISIBLE);
		// Scrolls back only while the footer shows, so a visible header is left alone.
		if (getScrollY() > 0) {
			smoothScrollTo(0);
		}
	}

	/**
	 * 底部的状态，4为正在加载
	 */
	public int getFootState() {
		// One of PULL_TO_REFRESH 2, RELEASE_TO_REFRESH 3 or REFRESHING 4.
		return mFooterState;
	}

	/**
	 * 底部恢复默认：可以上拉加载
	 */
	public void setDefOnFoot() {
		// Resets the footer's text and progress without moving the scroll.
		mEnableFoot = true;
		mFooterState = PULL_TO_REFRESH;
		mFooterTextView.setText(R.string.pull_footer_pull);
		mFooterProgressBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * 不要上拉加载
	 */
	public void setNotOnFoot() {
		// Blocks only new pulls; a footer refresh already running still needs
		// onFooterRefreshComplete.
		mEnableFoot = false;
	}

	/**
	 * 不要下拉刷新
	 */
	public void setNotOnHead() {
		mEnableHead = false;
	}

	public void setBottomText(String text) {
		mBottomText = text;
	}

	public void setIsExtend(boolean isExtend) {
		mIsExtend = isExtend;
	}

	/**
	 * 刷新时显示的进度视图换成外面给的(比如页面顶部自己的进度条)
	 */
	public void setHeaderProgressBar(View progressBar) {
		// This view is shown by headerRefreshing and hidden by onHeaderRefreshComplete in place of
		// the header's own progress bar.
		mHeaderProgressBar = progressBar;
	}

	/**
	 * Asked on each footer pull whether more can be loaded.
	 */
	public void setIsCanRefresh(IsCanRefresh isCanRefresh) {
		mIsCanRefresh = isCanRefresh;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		// Header pulls need a listener; isRefreshViewScroll refuses them while this is null.
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	/**
	 * 下拉刷新
	 */
	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	/**
	 * 上拉加载更多
	 */
	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
