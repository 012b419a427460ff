/*
 * Binds a list of string-keyed maps to address_item rows, showing each map's consignee value in
 * text_name. bindViewData casts its holder to the ViewHolder that buildHolder creates, so the two
 * must agree on that type. A map without a consignee entry throws NullPointerException at
 * toString.
 */
package com.app.misscang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.app.misscang.R;

import java.util.HashMap;
import java.util.List;

/**
 * 测试adapter 仅供参考
 */
public class testAdatper extends CommonAdapter<HashMap<String,Object>>{

    public testAdatper(Context context, List<HashMap<String, Object>> listData) {
        super(context, listData);
    }

    @Override
    public View buildConvertView(LayoutInflater mInflater) {
        return mInflater.inflate(R.layout.address_item, null);
    }

    @Override
    public Object buildHolder(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.text_name = (TextView) convertView.findViewById(R.id.text_name);

        return holder;
    }

    @Override
    public void bindViewData(Object holder, HashMap<String, Object> t, int position) {
        testAdatper.ViewHolder viewHolder = (testAdatper.ViewHolder) holder;
        viewHolder.text_name.setText(t.get("consignee").toString());
    }

    private static class ViewHolder {
        TextView text_name;
    }

}
