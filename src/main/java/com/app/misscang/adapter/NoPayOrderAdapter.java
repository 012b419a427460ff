/*
 * Renders unpaid orders as list rows. getView inflates a row and points the shared view fields at
 * its children. setView then fills that row's thumbnails, proxy-pay label and summary line from
 * its OrderListData, so the two must run in that order for each row. Tapping a row opens either
 * the proxy-pay page or the order detail page, chosen by the order's isProxyPay value. The host
 * hands over a new list through notifyDataSetChanged(List), which swaps the reference before
 * redrawing.
 */
package com.app.misscang.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.misscang.R;
import com.app.misscang.bean.OrderListData;
import com.app.misscang.main.OtherPaySuccessActivity;
import com.app.misscang.main.UserOrderDetailActivity;
import com.app.misscang.tool.CommImageLoader;
import com.app.misscang.tool.Util;

import java.util.ArrayList;
import java.util.List;

public class NoPayOrderAdapter extends BaseAdapter {
    LayoutInflater layoutInflater ;

    Context context;
    static ArrayList<Boolean> isSelected;
    /**
     * These view fields hold the children of the row most recently built by getView. They are
     * overwritten on every call, so they refer to the current row only while getView and setView
     * run.
     */
    LinearLayout layout_main;
    LinearLayout layout_iv;
    private List<OrderListData> nopayList;
    TextView item_name;
    TextView waitOtherPay;
    CommImageLoader imgLoad;

    public NoPayOrderAdapter(Context c, List<OrderListData> nopayList) {
        context = c;
        layoutInflater = LayoutInflater.from(context);
        this.nopayList = nopayList;
        imgLoad= new CommImageLoader(context, 66);
        isSelected = new ArrayList<Boolean>();
    }

    @Override
    public int getCount() {
        return nopayList.size();
    }

    @Override
    public Object getItem(int position) {
        return nopayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated on each call rather than reusing convertView, so layout_iv
        // starts empty and setView's addView calls never add to an older row's thumbnails.
        View view = layoutInflater.inflate(R.layout.userorder_nopay_item, null);
        layout_main = (LinearLayout) view.findViewById(R.id.layout_main);
        layout_iv = (LinearLayout) view.findViewById(R.id.layout_iv);

        item_name = (TextView) view.findViewById(R.id.text_name);
        waitOtherPay = (TextView) view.findViewById(R.id.text_wait_other_pay);


        final OrderListData nopayData = nopayList.get(position);

        setView(nopayData);

        layout_main.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Only the exact string "1" counts as proxy pay; null, empty or any other value
                // opens the order detail page. The proxy branch also passes proxyPayUrl, and both
                // branches send an empty goods_name.
                if(!TextUtils.isEmpty(nopayData.getIsProxyPay()) && nopayData.getIsProxyPay().equals("1")) {
                    Intent it = new Intent(context, OtherPaySuccessActivity.class);
                    it.putExtra("proxyPayUrl", nopayData.getProxyPayUrl());
                    it.putExtra("order_no", nopayData.getOrderNo());
                    it.putExtra("order_id", nopayData.getOrderId());
                    it.putExtra("goods_id", nopayData.getGoodsId());
                    it.putExtra("goods_name", "");
                    it.putExtra("payamount", nopayData.getOrderAmount());
                    context.startActivity(it);

                } else {
                    Intent it = new Intent(context, UserOrderDetailActivity.class);
                    it.putExtra("order_no", nopayData.getOrderNo());
                    it.putExtra("order_id", nopayData.getOrderId());
                    it.putExtra("goods_id", nopayData.getGoodsId());
                    it.putExtra("goods_name", "");
                    it.putExtra("payamount", nopayData.getOrderAmount());
                    context.startActivity(it);
                }

            }
        });
        return view;
    }

    private void setView(OrderListData nopayData){
        if (nopayData != null) {


            // One ImageView is built per album entry. Context is cast to Activity to read the
            // display width, so the adapter must be given an Activity.
            for (int j = 0; j < nopayData.getAlbum().size(); j++) {
                ImageView imgGood = new ImageView(context);
                imgGood.setScaleType(ImageView.ScaleType.FIT_XY);

                DisplayMetrics dm = new DisplayMetrics();
                ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

                // Displays narrower than 1080 pixels get 38-unit square thumbnails with 3-unit
                // margin and padding; wider ones get 42 with 5, each value passed through
                // Util.dip2px. For example, a 720-pixel-wide display takes the 38 branch.
                if (dm.widthPixels < 1080) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 38),
                            Util.dip2px(context, 38));
                    params.rightMargin = Util.dip2px(context, 3);
                    imgGood.setLayoutParams(params);
                    imgGood.setPadding(Util.dip2px(context, 3),
                            Util.dip2px(context, 3), Util.dip2px(context, 3), Util
                                    .dip2px(context, 3));
                } else {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 42),
                            Util.dip2px(context, 42));
                    params.rightMargin = Util.dip2px(context, 5);
                    imgGood.setLayoutParams(params);
                    imgGood.setPadding(Util.dip2px(context, 5),
                            Util.dip2px(context, 5), Util.dip2px(context, 5), Util
                                    .dip2px(context, 5));
                }

                imgGood.setBackgroundResource(R.drawable.corners_bg_pic);
                // The 640 url is stored as the view's tag and passed to imgLoad. An empty url
                // leaves only the corners_bg_pic background.
                if (!Util.isEmpty(nopayData.getAlbum().get(j).getImg640url())) {

                    imgGood.setTag(nopayData.getAlbum().get(j).getImg640url());
                    imgLoad.DisplayImage(nopayData.getAlbum().get(j).getImg640url(), null, imgGood);

                }

                // At most six thumbnails are attached. With an album of eight, entries 6 and 7 are
                // still built but never added to layout_iv.
                if (j < 6)
                    layout_iv.addView(imgGood);

            }


            // Uses the same isProxyPay "1" test as the click handler, so the label and the page
            // opened on tap agree.
            if(!TextUtils.isEmpty(nopayData.getIsProxyPay()) && nopayData.getIsProxyPay().equals("1")) {
                waitOtherPay.setVisibility(View.VISIBLE);
            } else {
                waitOtherPay.setVisibility(View.GONE);
            }

            // Total first, then count: amount 99 and num 3 give 共99元,3件商品.
            item_name.setText("共" + nopayData.getOrderAmount() + "元," + nopayData.getNum() + "件商品");



        }
    }

    /**
     * 改变的时候调用
     * @param nopayList
     */
    public void notifyDataSetChanged(List<OrderListData> nopayList){
        // Swaps in the caller's list before the base notify, so getCount and getView read the new
        // data on the redraw.
        this.nopayList = nopayList;
        super.notifyDataSetChanged();
    }

}
