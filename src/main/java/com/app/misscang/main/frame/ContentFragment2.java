package com.app.misscang.main.frame;

import android.support.v4.app.Fragment;

import com.umeng.analytics.MobclickAgent;

/**
 * Reports page start on resume and page end on pause to Umeng analytics, under the concrete
 * subclass's simple name. A subclass turns this off by clearing isStatistics.
 */
public class ContentFragment2 extends Fragment {
	// 是否统计页面
	protected boolean isStatistics = true;

	@Override
	public void onResume() {
		super.onResume();
		// The same flag guards both calls. Changing it between resume and pause leaves a start
		// without an end, or an end without a start.
		if (isStatistics)
			MobclickAgent.onPageStart(getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		if (isStatistics)
			MobclickAgent.onPageEnd(getClass().getSimpleName());
	}
}
