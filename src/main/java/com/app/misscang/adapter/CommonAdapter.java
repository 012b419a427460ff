/*
 * List adapter that reuses row views. getView builds a row and its holder only when no recycled
 * view is passed in, and keeps the holder as the view's tag. On every call it hands the holder,
 * the item and its position to the subclass's bindViewData. The list is held by reference, so
 * changes to it show up after notifyDataSetChanged.
 */
package com.app.misscang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用adapter：子类给出条目视图、ViewHolder和绑定数据的方法
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected Context context;
	protected List<T> listData;
	protected LayoutInflater mInflater;

	public CommonAdapter(Context context, List<T> listData) {
		this.context = context;
		this.listData = listData;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty. getItem reads the list directly and relies on this count.
		return listData == null ? 0 : listData.size();
	}

	@Override
	public T getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object holder;
		if (convertView == null) {
			convertView = buildConvertView(mInflater);
			holder = buildHolder(convertView);
			// A recycled view gets its holder back from the tag. So buildHolder must return the
			// type that bindViewData expects.
			convertView.setTag(holder);
		} else {
			holder = convertView.getTag();
		}
		// This runs for new and recycled rows alike, so every shown view must be set here or
		// values from an earlier position stay visible.
		bindViewData(holder, getItem(position), position);
		return convertView;
	}

	/**
	 * 创建条目视图
	 */
	public abstract View buildConvertView(LayoutInflater mInflater);

	/**
	 * 创建条目视图的ViewHolder
	 */
	public abstract Object buildHolder(View convertView);

	/**
	 * 把第position项的数据绑定到ViewHolder
	 */
	public abstract void bindViewData(Object holder, T t, int position);
}
