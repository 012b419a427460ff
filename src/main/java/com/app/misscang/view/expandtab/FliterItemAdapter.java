/*
 * Feeds a ListView of strings and highlights rows in one of two modes fixed at construction:
 * single choice held in selectedPos, or multi choice held in the selectdPosArr list. Rows are
 * inflated once with a shared click listener and re-tagged with their position on every bind. A
 * tap reads its index from the tag, updates the selection and redraws, then passes index, set and
 * mode to the OnItemClickListener. updateView does the styling and is overridden by
 * LeftItemAdapter.
 */
package com.app.misscang.view.expandtab;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.misscang.R;

import java.util.ArrayList;
import java.util.List;

public class FliterItemAdapter extends BaseAdapter{
	/**
	 * Multi-choice positions, where 0 acts as the "all" entry; once the set holds anything, a
	 * click never leaves it empty.
	 */
	protected List<Integer> selectdPosArr = new ArrayList<Integer>();
    /**
     * Starts at the int default 0, so the first row shows as selected until changed; -1 matches no
     * row.
     */
    protected int selectedPos; // 选中的位置
    protected int layoutId = R.layout.choose_item;
    private Context mContext;
    private List<String> mListData;
    /**
     * When true, a selected row shows the check image, blue text and a blue underline. When false,
     * the underline is hidden and selection shows only as a white rather than light gray
     * background.
     */
    boolean isShowLine;
    boolean hideEndLine;
    private boolean isFilterRight;
    
    public FliterItemAdapter(Context context, List<String> mListData){
    	this.mContext = context;
        this.mListData = mListData;
    }
    
    public FliterItemAdapter(Context context, List<String> mListData, boolean isShowLine, boolean hideEndLine, boolean isFilterRight){
    	this.mContext = context;
        this.mListData = mListData;
        this.isFilterRight = isFilterRight;
        this.isShowLine = isShowLine;
        this.hideEndLine = hideEndLine;
    }
    
    //针对特殊筛选的右侧选中
    public FliterItemAdapter(Context context, List<String> mListData, boolean isShowLine, boolean hideEndLine, boolean isFilterRight, List<Integer> selectdPosList){
    	this.mContext = context;
        this.mListData = mListData;
        this.isFilterRight = isFilterRight;
        this.isShowLine = isShowLine;
        this.hideEndLine = hideEndLine;
        // The caller's list is stored itself, not copied, so both sides see later changes.
        this.selectdPosArr = selectdPosList;
    }

    public void resetSelected(){
    	selectedPos = -1;
    	selectdPosArr.clear();
    }
    
    /**
     * Sets the single index without a bounds check or redraw, and merges the given positions into
     * the set unless it already holds them all. Nothing is removed, so {0} merged with {2,3} gives
     * {0,2,3}.
     */
    public void resetSelected(int index, List<Integer> selectRightPosArr){
    	selectedPos = index;
    	if(selectRightPosArr != null && (!selectdPosArr.containsAll(selectRightPosArr))){
    		selectdPosArr.addAll(selectRightPosArr);
    	}
    }
    
    /**
     * An index past the end is ignored and keeps the old selection.
     */
    public void setSelectedPosition(int pos) {
    	if(mListData != null && pos < mListData.size()){
	    	selectedPos = pos;
	    	notifyDataSetChanged();
    	}
    }
    
    @Override
    public int getCount() {
        return mListData != null ? mListData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
        	LayoutInflater inflater = LayoutInflater.from(mContext);
            view = inflater.inflate(layoutId, parent, false);
            view.setOnClickListener(onClickListener);
        }
        // Refreshed on every bind because the click listener is attached only on inflate and rows
        // are recycled.
        view.setTag(position);
        String mString = "";
        if(mListData != null && position < mListData.size()){
        	mString = mListData.get(position);
        }
        TextView txtView = (TextView) view.findViewById(R.id.txt);
        txtView.setText(mString);
        updateView(view, position);
        return view;
    }

    void updateView(View view, int position){
    	TextView txt = (TextView) view.findViewById(R.id.txt);
    	View line = view.findViewById(R.id.line_sele);
        ImageView imv = (ImageView) view.findViewById(R.id.img_sele);
        // Reset on each bind since a recycled row may still show the image.
        imv.setVisibility(View.INVISIBLE);
        if(!isShowLine){
        	line.setVisibility(View.INVISIBLE);
        }
        // A row counts as selected when its position is in the set; with an empty set all rows
        // look unselected.
        if(isFilterRight){
        	if(selectdPosArr.size()>0){
		        for(int i=0; i<selectdPosArr.size(); i++){
		        	if(selectdPosArr.contains(position)){
		        		if(!isShowLine){
			        		view.setBackgroundColor(Color.parseColor("#ffffff"));
				        }else{
				        	imv.setVisibility(View.VISIBLE);
				        	txt.setTextColor(mContext.getResources().getColor(R.color.color_sx_blue));
				        	line.setBackgroundColor(mContext.getResources().getColor(R.color.color_sx_blue));
				        }
		        	}
		        	else{
		        		if(!isShowLine){
			        		view.setBackgroundColor(Color.parseColor("#f5f5f5"));
				        }else{
				        	txt.setTextColor(Color.parseColor("#3e3e3e"));
				        	line.setBackgroundColor(Color.parseColor("#b8b8b8"));
				        }
		        	}
		        }
        	}else{
        		if(!isShowLine){
	        		view.setBackgroundColor(Color.parseColor("#f5f5f5"));
		        }else{
		        	txt.setTextColor(Color.parseColor("#3e3e3e"));
		        	line.setBackgroundColor(Color.parseColor("#b8b8b8"));
		        }
        	}
        }else{
        	if(position == selectedPos){
	    		if(!isShowLine){
	        		view.setBackgroundColor(Color.parseColor("#ffffff"));
		        }else{
		        	imv.setVisibility(View.VISIBLE);
		        	txt.setTextColor(mContext.getResources().getColor(R.color.color_sx_blue));
		        	line.setBackgroundColor(mContext.getResources().getColor(R.color.color_sx_blue));
		        }
	        }else{
	        	if(!isShowLine){
	        		view.setBackgroundColor(Color.parseColor("#f5f5f5"));
		        }else{
		        	txt.setTextColor(Color.parseColor("#3e3e3e"));
		        	line.setBackgroundColor(Color.parseColor("#b8b8b8"));
		        }
	        }
        }
    }
 
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectedPos = (Integer) v.getTag();
            if(isFilterRight){//点击右侧
            	//包含
            	if(selectdPosArr.contains(selectedPos)){
            		//全部
            		if(selectedPos != 0){
            			// Removing the only non-zero choice would empty the set, so 0 is added
            			// first: {3} tapped at 3 becomes {0}.
            			if(selectdPosArr.size() == 1){
            				selectdPosArr.add(0);
            			}
            			selectdPosArr.remove(selectdPosArr.indexOf(selectedPos));
            		}else{
            			// Tapping 0 when it is the only entry changes nothing.
            			if(selectdPosArr.size() != 1){//排除所有都不选情况
            				selectdPosArr.remove(selectdPosArr.indexOf(selectedPos));
            			}
            		}
            	}else{
            		// Choosing 0 replaces all other choices, so {2,4} becomes {0}. Choosing
            		// another row drops 0, so {0} tapped at 2 gives {2}, and {2} tapped at 4 gives
            		// {2,4}.
            		if(selectedPos == 0 ){
            			selectdPosArr.clear();
            		}else{
            			if(selectdPosArr.contains(0)){
            				selectdPosArr.remove((Integer)0);
            			}
            		}
            		selectdPosArr.add(selectedPos);
            	}
            	notifyDataSetChanged();
            }
            else{
            	setSelectedPosition(selectedPos);
            }
			// Runs in both modes after the redraw; the list passed is the adapter's own set.
			if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, selectedPos, selectdPosArr, isFilterRight);
            }
        }
    };
    /**
     * 数据适配器点击监听
     */
    private OnItemClickListener mOnItemClickListener;
    public interface OnItemClickListener {
        void onItemClick(View view, int position, List<Integer> selectdPosArr, boolean isFilterRight);
    }
    /**
     * 设置数据适配器监听;
     *
     * @param l
     */
    public void setOnItemClickListener(OnItemClickListener l) {
        this.mOnItemClickListener = l;
    }
}
