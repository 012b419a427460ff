/*
 * Base for wheel adapters whose items are text: subclasses supply getItemText, and getItem
 * inflates or reuses an item view and puts that text into it. The text goes into the layout's root
 * when itemTextResourceId is NO_RESOURCE, and otherwise into the child with that id.
 */
package com.app.misscang.wheel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 显示文字的滚轮适配器：每项用itemResource布局，文字放进itemTextResource的TextView
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	/** 没有资源：项布局本身就是TextView */
	public static final int NO_RESOURCE = 0;

	protected Context context;
	protected LayoutInflater inflater;
	protected int itemResourceId;
	protected int itemTextResourceId;

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		itemResourceId = itemResource;
		itemTextResourceId = itemTextResource;
		inflater = LayoutInflater.from(context);
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	/**
	 * 第index项的文字
	 */
	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// Inflates only when nothing is given to reuse; WheelView passes back its one item view,
		// so a single view is rebound for every index.
		if (convertView == null) {
			convertView = inflater.inflate(itemResourceId, parent, false);
		}
		// With NO_RESOURCE the layout root itself must be a TextView.
		TextView textView = (TextView) (itemTextResourceId == NO_RESOURCE ? convertView
				: convertView.findViewById(itemTextResourceId));
		textView.setText(getItemText(index));
		return convertView;
	}
}
