/*
 * Category column adapter: it keeps the inherited single-choice tracking but uses its own row
 * layout and a per-row icon read from the DataClassify array at the row's index.
 */
package com.app.misscang.view.expandtab;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.misscang.R;
import com.app.misscang.data.DataClassify;
import com.app.misscang.net.APIManager;

import java.util.List;

public class LeftItemAdapter extends FliterItemAdapter {
	DataClassify[] dcs;
    public LeftItemAdapter(Context context, List<String> mListData, DataClassify[] dfs){
    	super(context, mListData);
    	layoutId = R.layout.choose_left_item;
    	this.dcs = dfs;
    }
    
  public void updateDataClassify(DataClassify[] dfs){
	  dcs = dfs;
  }
    @Override
    void updateView(View view, int position){
        	TextView txt = (TextView) view.findViewById(R.id.txt);
            ImageView imv = (ImageView) view.findViewById(R.id.img_left);
        	if(position == selectedPos){
	    		view.findViewById(R.id.item_bg).setBackgroundResource(R.drawable.choose_left_bg_sele);
	        	txt.setTextColor(Color.parseColor("#ef485a"));
	        	APIManager.loadUrlImageNoIcon(dcs[position].catPressIcon, imv);
	        }else{
	        	APIManager.loadUrlImageNoIcon(dcs[position].catIcon, imv);
	        	txt.setTextColor(Color.parseColor("#3e3e3e"));
	        	view.findViewById(R.id.item_bg).setBackgroundColor(Color.parseColor("#00000000"));
	        }
    }
}
