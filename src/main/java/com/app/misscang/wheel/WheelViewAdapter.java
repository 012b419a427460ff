package com.app.misscang.wheel;

import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮的数据适配器
 */
public interface WheelViewAdapter {

	/**
	 * Size of the data; getItem is asked for indexes within this count.
	 */
	int getItemsCount();

	/**
	 * @param index 项的位置
	 * @param convertView 可复用的视图，可能为null
	 * @param parent 父视图，可能为null
	 */
	View getItem(int index, View convertView, ViewGroup parent);
}
