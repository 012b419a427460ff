// 替身（stand-in）：代替 com.manuelpeinado.quickreturnheader.QuickReturnHeaderHelper（本项目的改版：
// 用布局里已有的网格与浮在其上方的标题栏）。“快速返回”标题栏：内容向下滚时标题栏随之移出顶部，
// 向上滚时立即移回；停止滚动时标题栏全部显示或全部收起（取近者）。
// 网格顶部给标题栏让出的空位由应用的表头布局提供。
package com.manuelpeinado.quickreturnheader;

import android.app.Activity;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

public class QuickReturnHeaderHelper implements AbsListView.OnScrollListener {
	private final View header;
	private int headerHeight;
	private float translation;
	// 上次各位置子视图的顶边
	private final SparseIntArray lastTops = new SparseIntArray();

	public QuickReturnHeaderHelper(Activity activity, GridView content, View header) {
		this.header = header;
	}

	public void createView() {
		headerHeight = header.getHeight();
		if (headerHeight == 0) {
			header.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			headerHeight = header.getMeasuredHeight();
		}
		translation = 0;
		header.setTranslationY(0);
	}

	public AbsListView.OnScrollListener getListViewScrollObserver() {
		return this;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		int delta = 0;
		for (int i = 0; i < view.getChildCount(); i++) {
			int index = lastTops.indexOfKey(firstVisibleItem + i);
			if (index >= 0) {
				delta = view.getChildAt(i).getTop() - lastTops.valueAt(index);
				break;
			}
		}
		lastTops.clear();
		for (int i = 0; i < view.getChildCount(); i++) {
			lastTops.put(firstVisibleItem + i, view.getChildAt(i).getTop());
		}
		if (firstVisibleItem == 0 && view.getChildCount() > 0 && view.getChildAt(0).getTop() >= 0) {
			translation = 0;
		} else {
			translation = Math.max(-headerHeight, Math.min(0, translation + delta));
		}
		header.setTranslationY(translation);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && translation != 0 && translation != -headerHeight) {
			translation = translation > -headerHeight / 2f ? 0 : -headerHeight;
			header.animate().translationY(translation);
		}
	}
}
