/*
 * Extends GoodAdapter so that a one-item list still fills two cells. getCount reports 2 in that
 * case, and position 1 becomes a blank white view half the screen wide and gs_height tall. Every
 * other position is drawn by GoodAdapter.getView. setNotifyDataChange swaps the goods list and
 * redraws.
 */
package com.app.misscang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.app.misscang.data.DataGoods;
import com.app.misscang.main.MainApp;

import java.util.List;

public class SpecialGoodAdapter extends GoodAdapter{
    public SpecialGoodAdapter(Context mContext, List<DataGoods> goods, String topImgUrl) {
        super(mContext, goods);
    }
    @Override
    public int getCount() {
        return goods.size() == 1 ? 2 : goods.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View mView;
        if (position == 1 && goods.size() == 1) {
            mView = new View(context);
            mView.setLayoutParams(new AbsListView.LayoutParams(MainApp.getAppInstance().getScreenWidth() / 2, gs_height));
            mView.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            mView = super.getView(position, view, viewGroup);
        }
        return mView;
    }
public void setNotifyDataChange(List<DataGoods> goods){
    this.goods=goods;
    notifyDataSetChanged();
}
}
