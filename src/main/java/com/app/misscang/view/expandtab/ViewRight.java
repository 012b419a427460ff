/*
 * Shows the sort options from the sort_items string array as a single-choice list in the adapter's
 * check-mark style, and passes a tapped index to the registered OnSelectListener.
 */
package com.app.misscang.view.expandtab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.app.misscang.R;
import com.app.misscang.main.MainApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 排序列表
 */
public class ViewRight extends RelativeLayout implements ViewBaseAction {
    private Context mContext;
    private ListView mListView;
    private FliterItemAdapter adapter;
    private String[] items;
    private OnSelectListener mOnSelectListener;

    public ViewRight(Context context) {
        super(context);
        init(context);
    }

    public ViewRight(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ViewRight(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_right, this, true);
        mListView = (ListView) findViewById(R.id.listView);

        // The array order defines the index reported to the listener and the text looked up for
        // storage.
        items = getResources().getStringArray(R.array.sort_items);

        ArrayList<String> ls = new ArrayList<String>();
        for (int i = 0; i < items.length; i++) {
            ls.add(items[i]);
        }
        // Single-choice mode; selectedPos starts at 0, so the first sort option is highlighted
        // before any tap.
        adapter = new FliterItemAdapter(context, ls, true, true, false);
        mListView.setAdapter(adapter);
        adapter.setOnItemClickListener(new FliterItemAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position, List<Integer> selectdPosArr, boolean isFilterRight) {
				// Without a listener a tap only moves the highlight; with one, the index is passed
				// on and the option text is then stored through MainApp's setFilter_value.
				if (mOnSelectListener != null) {
					mOnSelectListener.updateIndexValue(position);
					MainApp.getAppInstance().setFilter_value(items[position]);
				}
			}
		});
    }

    public interface OnSelectListener {
        void updateIndexValue(int value);
    }

    /**
     * 恢复选中状态
     */
	public void reset(){
		// Moves the highlight back to the first option and leaves the multi-choice set untouched;
		// resetSelected does not redraw, hence the explicit notify.
		adapter.resetSelected(0, null);
		adapter.notifyDataSetChanged();
	}
    
    public void setOnSelectListener(OnSelectListener mOnSelectListener) {
        this.mOnSelectListener = mOnSelectListener;
    }

    @Override
    public void show() {
    }

    @Override
    public void hide() {
    }
}
