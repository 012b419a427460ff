/*
 * Builds a two-column picker: the left ListView lists groups and the right one lists the entries
 * of the group last tapped on the left. Either initGroupChildren overload fills groups and the
 * per-group children map. init then creates both adapters on the first call and only refreshes
 * them on later calls. The right adapter reads childrenItem, which is refilled in place when the
 * left group changes. The selection last committed through setSelected is kept in
 * selectLeftPosition, selectRightPosition and selectRightPosArr; it is used to restore right
 * highlights and to tell the listener whether the left group changed.
 */
package com.app.misscang.view.expandtab;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.app.misscang.R;
import com.app.misscang.data.DataClassify;
import com.app.misscang.data.DataFilter;
import com.app.misscang.main.MainApp;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ViewMiddle extends LinearLayout implements ViewBaseAction{
	private ArrayList<String> groups = new ArrayList<String>();
    private LinkedList<String> childrenItem = new LinkedList<String>();
    /**
     * Child names keyed by group index, with an entry for every group, even an empty one.
     */
    private SparseArray<LinkedList<String>> children = new SparseArray<LinkedList<String>>();
    private ListView leftListView;
    private ListView rightListView;
    private int leftPosition = 0;
    private int selectLeftPosition = -1;
	private int selectRightPosition = -1;
    private List<Integer> selectRightPosArr = new ArrayList<Integer>();
    Context context;
    private FliterItemAdapter leftViewAdapter;
    private FliterItemAdapter rightListViewAdapter;
    private OnSelectListener mOnSelectListener;
    private OnLeftSelectListener mOnLeftSelectListener;
    public ImageView imgArrow;
    
	public ViewMiddle(final Context context, int weight) {
		super(context);
		this.context = context;
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.view_left, this, true);
	    LayoutParams lParams = (LayoutParams) findViewById(R.id.listView).getLayoutParams();
	    lParams.weight = weight;
		leftListView = (ListView) findViewById(R.id.listView);
		rightListView = (ListView) findViewById(R.id.listView2);
	}
	
	/**
	 * isUpdate true needs an earlier call of this overload, since the existing left adapter is
	 * cast to LeftItemAdapter; a null childs array gives an empty group.
	 */
	public void initGroupChildren(DataClassify[] dcs, boolean isUpdate){
		if(isUpdate){
			groups.clear();
	        children.clear();
			((LeftItemAdapter)leftViewAdapter).updateDataClassify(dcs);
		}
	    for(int i=0; i<dcs.length; i++){
	        groups.add(dcs[i].catName);
	        LinkedList<String> tItem = new LinkedList<String>();
	        if(dcs[i].childs != null){
	         for(int j=0; j<dcs[i].childs.length; j++){
	        	 tItem.add(dcs[i].childs[j].catName);
	         }
	        }
	        children.put(i, tItem);
	    }
	    // After an update, the left highlight and the right list go back to group 0; init then
	    // redraws the left list.
	    if(isUpdate){
	    	leftPosition = 0;
		    selectRightPosition = -1;
			leftViewAdapter.resetSelected(0, null);
	    	childrenItem.clear();
	    	childrenItem.addAll(children.get(leftPosition));
	    }
		init(dcs, null);
	}
	
	/**
	 * Each record needs a non-null typeName array. On update, tabView (if given) gets
	 * setCanClick(1) and setTopTitle(1, "筛选"), and the right data switches to group 0, but the
	 * left highlight stays where it was.
	 */
	public void initGroupChildren(DataFilter[] dfs, boolean isUpdate, ExpandTabView tabView){
		if(isUpdate){
			groups.clear();
	        children.clear();
		}
		for(int i=0; i<dfs.length; i++){
			groups.add(dfs[i].name);
			LinkedList<String> tItem = new LinkedList<String>();
			for(int j=0; j<dfs[i].typeName.length; j++){
				tItem.add(dfs[i].typeName[j]);
			}
			children.put(i, tItem);
		}
		if(isUpdate){
			if(tabView != null){
				tabView.setCanClick(1);
				tabView.setTopTitle(1, "筛选");
			}
			leftPosition = 0;
	        childrenItem.clear();
	        childrenItem.addAll(children.get(leftPosition));
		}
		init(null, tabView);
	}
	
	private void init(final DataClassify[] dcs, final ExpandTabView tabView) {
		if(leftViewAdapter == null){
			leftViewAdapter = dcs != null ? new LeftItemAdapter(context, groups, dcs) : new FliterItemAdapter(context, groups, false, false, false);
	        leftListView.setAdapter(leftViewAdapter);
	        leftViewAdapter.setOnItemClickListener(new FliterItemAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(View view, int position, List<Integer> selectdPosArr, boolean isFilterRight) {
					if(mOnLeftSelectListener != null){
						// A group with no children is reported to the left listener at once, as
						// there is nothing to pick on the right.
						if(children.get(position).size() == 0){
							mOnLeftSelectListener.updateLeftIndexValue(position);
						}
					}
					// 更新右侧
					if(position < children.size()){
						childrenItem.clear();
				    	childrenItem.addAll(children.get(position));
				    	// Returning to the committed group restores its saved right choices; any
				    	// other group starts with none highlighted.
				    	if(selectLeftPosition == position){
				    		rightListViewAdapter.resetSelected(selectRightPosition, selectRightPosArr);
				    	}else{
				    		rightListViewAdapter.resetSelected();
				    	}
		    			rightListViewAdapter.notifyDataSetChanged();
		    			leftPosition = position;
	    			}
					if(imgArrow != null){
						imgArrow.setImageResource(position == 0?R.drawable.filter_pointer1:R.drawable.filter_pointer2);
					}
				}
			});
	      	if(leftPosition < children.size()){
	        	childrenItem.clear();
	        	childrenItem.addAll(children.get(leftPosition));
	        }   
		}else{
			leftViewAdapter.notifyDataSetChanged();
		}
		if(rightListViewAdapter == null){
        	// Both the right adapter's set and the committed set start as {0}, so the comparison
        	// below matches until setSelected changes the committed one.
        	List<Integer> selectdPosList = new ArrayList<Integer>();
        	selectdPosList.add(0);
        	selectRightPosArr.add(0);
        	rightListViewAdapter = new FliterItemAdapter(context, childrenItem, true, false, false, selectdPosList);
        	rightListView.setAdapter(rightListViewAdapter);
        	rightListViewAdapter.setOnItemClickListener(new FliterItemAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(View view, int position,
						List<Integer> selectdPosArr, boolean isSpecialFilterRight) {
					if(mOnSelectListener != null){
						if(isSpecialFilterRight){
							// In multi-choice mode, isLeftChange is false only when the set equals
							// the committed set (same size, all members) and the left group is the
							// committed one; in single-choice mode it is always false.
							if((selectdPosArr.size() == selectRightPosArr.size()) && selectdPosArr.containsAll(selectRightPosArr)){
								if(leftPosition == selectLeftPosition){
									mOnSelectListener.updateIndexValue(leftPosition, position, selectdPosArr, false, isSpecialFilterRight);
								}else{
									mOnSelectListener.updateIndexValue(leftPosition, position, selectdPosArr, true, isSpecialFilterRight);
								}
							}else{
								mOnSelectListener.updateIndexValue(leftPosition, position, selectdPosArr, true, isSpecialFilterRight);
							}
						}else{
							mOnSelectListener.updateIndexValue(leftPosition, position, selectdPosArr, false, isSpecialFilterRight);
						}
					}
				}
			});
 		}
       else{
    	   // Later calls set the right single choice to leftPosition's value, which both update
    	   // paths reset to 0.
    	   rightListViewAdapter.setSelectedPosition(leftPosition);
    	   rightListViewAdapter.notifyDataSetChanged();
       }
   }
	
	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}
	
	public void setOnLeftSelectListener(OnLeftSelectListener onLeftSelectListener) {
		mOnLeftSelectListener = onLeftSelectListener;
	}

    public interface OnSelectListener {
        void updateIndexValue(int left_position_p, int right_position_p, List<Integer> selectdRightPosArr, boolean isLeftChange, boolean isSpecialFilterRight);
    }
    public interface OnLeftSelectListener {
        void updateLeftIndexValue(int left_position_p);
    }

	@Override
	public void hide() {
	}

	@Override
	public void show() {
	}

	/**
	 * Records the committed selection, keeping the old set when rightPosArr is null; a from value
	 * of "middle" also moves the left highlight back to group 0.
	 */
	public void setSelected(int leftPosition,int rightPosition, String from, List<Integer> rightPosArr) {
		selectLeftPosition = leftPosition;
		selectRightPosition = rightPosition;
		if(rightPosArr != null){
			selectRightPosArr.clear();
			selectRightPosArr.addAll(rightPosArr);
		}
		MainApp.d("selectRightPosArr", selectRightPosArr != null ? selectRightPosArr.size() + "" : "");
		if(!TextUtils.isEmpty(from) && from.equals("middle")){
			if(leftViewAdapter != null){
				leftViewAdapter.resetSelected(0, null);
				leftViewAdapter.notifyDataSetChanged();
			}
		}
	}
	
}
