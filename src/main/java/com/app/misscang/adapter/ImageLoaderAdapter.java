/*
 * Base class for adapters that split getView into two steps. initView handles the case with no
 * view to reuse and rebuildView handles a recycled view; the updateView hook runs after either.
 * Subclasses supply their backing list through dataProvider, which clear() empties.
 */
package com.app.misscang.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class ImageLoaderAdapter extends BaseAdapter {

	private static final String TAG = "ImageLoaderAdapter";

	/**
	 * Height-to-width ratio of a goods cell; gs_height is shared by all subclasses and is set by a
	 * subclass constructor.
	 */
	public static final float hh_ww = 1.40625f;
	static int gs_height;

	public void clear() {
		dataProvider().clear();
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		if (view == null) {
			view = initView(position, view, viewGroup);
		} else {
			view = rebuildView(position, view, viewGroup);
		}
		updateView(position, view);
		return view;
	}

	public abstract View initView(int position, View view, ViewGroup viewGroup);

	public void updateView(int position, View view) {
	}

	public abstract List dataProvider();

	public abstract View rebuildView(int position, View view, ViewGroup viewGroup);
}
