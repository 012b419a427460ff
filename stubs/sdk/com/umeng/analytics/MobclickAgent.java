// 替身（stand-in）：代替友盟统计的 com.umeng.analytics.MobclickAgent。
// 统计服务不重建：事件与页面只记入 events（测试可读），不上报。
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
	// 记录，如 "cart_page_show 30"、"goods_page_show {source=首页} 20"、"pageStart GoodsFragment"
	public static final List<String> events = new ArrayList<String>();
	public static boolean activityDurationTrack = true;

	public static void openActivityDurationTrack(boolean open) {
		activityDurationTrack = open;
	}

	/**
	 * Only appends to events; the library queues the event for upload.
	 */
	public static void onEvent(Context context, String eventId, int value) {
		events.add(eventId + " " + value);
	}

	public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
		events.add(eventId + " " + map + " " + value);
	}

	public static void onPageStart(String page) {
		events.add("pageStart " + page);
	}

	public static void onPageEnd(String page) {
		events.add("pageEnd " + page);
	}
}
