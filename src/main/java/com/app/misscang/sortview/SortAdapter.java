/*
 * Shows each SortModel's name, and its sort letter only on the first row of a group whose entries
 * share a leading character. getView finds that row by turning its own position into a section and
 * the section back into the first matching position. Entries with equal letters must therefore
 * already sit next to each other in the list.
 */
package com.app.misscang.sortview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.misscang.R;

import java.util.List;

/**
 * 品牌墙列表：按首字母分组，每组第一项上面显示字母
 */
public class SortAdapter extends BaseAdapter {

	private List<SortModel> list;
	private Context mContext;

	public SortAdapter(Context mContext, List<SortModel> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			// Inflate only when no recycled row is given; the holder kept in the tag spares
			// findViewById when a row is reused.
			view = LayoutInflater.from(mContext).inflate(R.layout.brand_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		SortModel mContent = list.get(position);

		// 该组的第一项显示首字母
		if (position == getPositionForSection(getSectionForPosition(position))) {
			// Example: letters A, A, B map back to rows 0, 0 and 2, so only rows 0 and 2 show
			// their letter.
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(mContent.getSortLetters());
		} else {
			// GONE rather than INVISIBLE, so a recycled row that once showed a letter leaves no
			// gap.
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		viewHolder.tvTitle.setText(mContent.getName());
		return view;
	}

	/**
	 * 第position项所在组的首字母
	 */
	public int getSectionForPosition(int position) {
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * 首字母为section的第一项的位置，没有为-1
	 */
	public int getPositionForSection(int section) {
		// Scans from the top, so the first match is the group's first row, compared by the first
		// character's code.
		for (int i = 0; i < getCount(); i++) {
			if (list.get(i).getSortLetters().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	static class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
	}
}
