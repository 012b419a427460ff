/*
 * Renders a user's order list, where orderType picks the row style. Type 0 shows a coloured status
 * and the date, plus a delete button for some states; type 2 adds a delivery panel. getView
 * inflates a row, binds its children to shared fields and passes the row's OrderListData to
 * setView, which reads those fields, so that order is required. A delete goes through del_order,
 * which calls the order-delete API and removes the row only when the reply's result is 1. The
 * host's empty-state layout and manage button, passed to the constructor, are switched when the
 * list is empty.
 */
package com.app.misscang.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.misscang.R;
import com.app.misscang.bean.OrderListData;
import com.app.misscang.main.MainApp;
import com.app.misscang.main.UserOrderDetailActivity;
import com.app.misscang.net.APIManager;
import com.app.misscang.net.JSONObjectHandler;
import com.app.misscang.tool.CommImageLoader;
import com.app.misscang.tool.Util;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class OrderAdapter extends BaseAdapter {
    LayoutInflater layoutInflater ;
    ImageView item_check,item_right,item_good,item_delete;
    ImageView item_manage;
    TextView item_status,item_name;
    TextView item_price;
    TextView item_date;
    LinearLayout layout_iv;
    TextView item_total;
    Context context;

    TextView top_bg;
    /**
     * Static, so every OrderAdapter instance shares it. Each constructor call replaces it with an
     * empty list, and the static getter and setter expose it to other classes.
     */
    static ArrayList<Boolean> isSelected;
    LinearLayout layout_main;
    List<OrderListData> ordsList;
    LinearLayout no_layout;

    int order_state;

    int payTime;

    //订单类型
    int orderType;

    TextView delivery_type;
    TextView delivery_text;

    CommImageLoader imgLoad ;
    int flag;

    public OrderAdapter(Context c, List<OrderListData> ordsList,LinearLayout no_order,
                        ImageView manage,int order_type) {
        // no_order and manage belong to the host screen; the adapter only changes their
        // visibility. order_type is fixed per instance and selects the branch of the switch in
        // setView.
        context = c;
        layoutInflater = LayoutInflater.from(context);
        this.ordsList = ordsList;
        no_layout = no_order;
        item_manage = manage;
        imgLoad = new CommImageLoader(context, 66);
        isSelected = new ArrayList<Boolean>();
        orderType = order_type;
    }

    @Override
    public int getCount() {
        return ordsList.size();
    }

    @Override
    public Object getItem(int position) {
        return ordsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call, so layout_iv starts empty before setView adds
        // thumbnails to it.
        View view = layoutInflater.inflate(R.layout.userorder_item, null);
        layout_main = (LinearLayout) view.findViewById(R.id.layout_main);
        layout_iv = (LinearLayout) view.findViewById(R.id.layout_iv);
        item_check = (ImageView) view.findViewById(R.id.iv_check);
        item_status = (TextView) view.findViewById(R.id.text_status);
        item_name = (TextView) view.findViewById(R.id.text_name);
        item_total = (TextView) view.findViewById(R.id.textView2);
        item_date = (TextView) view.findViewById(R.id.textView3);
        item_price = (TextView) view.findViewById(R.id.textView4);
        item_right = (ImageView) view.findViewById(R.id.img_right);
        item_delete = (ImageView) view.findViewById(R.id.img_delete);
        delivery_type = (TextView) view.findViewById(R.id.delivery_type);
        delivery_text = (TextView) view.findViewById(R.id.delivery_text);

        final OrderListData orderData = ordsList.get(position);


        setView(orderData);

        // The delivery panel appears only for order type 2, and only when getDelivery is non-null;
        // otherwise it is hidden. Tapping it opens the same detail page as the row, but with
        // isShowScoll set to true.
        if (orderType == 2) {
            OrderListData.OrderListDelivery deliveryList = ordsList.get(position).getDelivery();
            if (deliveryList != null) {
                view.findViewById(R.id.delivery_layout).setVisibility(View.VISIBLE);
                delivery_type.setText(deliveryList.getDeliveryName());
                delivery_text.setText(deliveryList.getText());

                view.findViewById(R.id.delivery_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent(context, UserOrderDetailActivity.class);
                        it.putExtra("order_no", orderData.getOrderNo());
                        it.putExtra("order_id", orderData.getOrderId());
                        it.putExtra("goods_id", orderData.getGoodsId());
                        it.putExtra("goods_name", "");
                        it.putExtra("isShowScoll", true);
                        it.putExtra("payamount", ordsList.get(position).getOrderAmount());
                        context.startActivity(it);
                    }
                });
            } else {
                view.findViewById(R.id.delivery_layout).setVisibility(View.GONE);
            }
        }

        item_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The order number is read only while position is still inside the list; if the
                // list has shrunk, null is passed to del_order. This notify only redraws, and the
                // row itself is removed later in del_order's callback.
                String order_num = null;
                if (ordsList.size() > position) {
                    order_num = ordsList.get(position).getOrderNo();

                    OrderAdapter.this.notifyDataSetChanged();
                }
                del_order(order_num, position ,order_state);

            }
        });

        layout_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                Intent it = new Intent(context, UserOrderDetailActivity.class);
                it.putExtra("order_no", orderData.getOrderNo());
                it.putExtra("order_id", orderData.getOrderId());
                it.putExtra("goods_id", orderData.getGoodsId());
                it.putExtra("goods_name", "");
                it.putExtra("payamount", orderData.getOrderAmount());
                context.startActivity(it);
            }
        });
        return view;
    }

    public static ArrayList<Boolean> getIsSelected() {
        return isSelected;
    }

    public static void setIsSelected(ArrayList<Boolean> isSelected) {
        OrderAdapter.isSelected = isSelected;
    }

    private void setView(OrderListData orderData){
        // With an empty list, the host shows its no-order layout and hides the manage button.
        // del_order performs the same switch after the last row is deleted.
        if( ordsList.size() == 0 ){

            no_layout.setVisibility(View.VISIBLE);
            item_manage.setVisibility(View.GONE);

        }

        // Thumbnails use the 120 url here. They follow the same width-based sizing and six-image
        // cap as the unpaid-order adapter.
        for(int j=0;j<orderData.getAlbum().size();j++) {
            ImageView imgGood = new ImageView(context);
            imgGood.setScaleType(ImageView.ScaleType.FIT_XY);

            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

            // Below 1080 pixels wide the squares are 38 with 3-unit margin and padding, otherwise
            // 42 with 5. For example, a 1440-pixel display takes the 42 branch.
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
            if (!Util.isEmpty(orderData.getAlbum().get(j).getImg120url())) {

                imgGood.setTag(orderData.getAlbum().get(j).getImg120url());
                imgLoad.DisplayImage(orderData.getAlbum().get(j).getImg120url(), null, imgGood);

            }

            // Only album indices 0 to 5 are added to layout_iv; later entries are built but never
            // attached.
            if (j < 6)
                layout_iv.addView(imgGood);

        }
        // getOrderState must be a numeric string, because Integer.parseInt throws
        // NumberFormatException on null or non-digit text and aborts the row. The parsed value is
        // kept in the order_state field.
        order_state = Integer.parseInt(orderData.getOrderState());

        // Only types 0 and 2 set the status, name and date views. Any other orderType leaves the
        // row's layout defaults apart from the thumbnails.
        switch (orderType) {

            case 0:

                item_check.setVisibility(View.GONE);
                layout_main.setPadding(Util.dip2px(context, 10), 0, 0, 0);
                item_status.setVisibility(View.VISIBLE);
                item_status.setText("[" + orderData.getStateText().getText() + "] ");
                // Color.parseColor throws IllegalArgumentException on an unrecognised string, so
                // getStateText().getColor() must hold a valid colour such as #ff0000.
                item_status.setTextColor(Color.parseColor(orderData.getStateText().getColor()));

                item_name.setText(orderData.getNum() + "件商品");

                if (!Util.isEmpty(orderData.getOrderTime())) {
                    item_date.setText(orderData.getOrderTime());
                }

                // 以下状态显示删除图标
                if (MainApp.getAppInstance().getChange() == 1
                        && (order_state == 2 || order_state == 10|| order_state == 20 || order_state == 21)) {
                    // Besides the listed states, MainApp's change value must be 1. For example,
                    // change 1 with state 20 shows delete, while change 1 with state 5 or change 0
                    // with state 20 shows the arrow.
                    item_right.setVisibility(View.GONE);
                    item_delete.setVisibility(View.VISIBLE);
                } else {
                    item_right.setVisibility(View.VISIBLE);
                    item_delete.setVisibility(View.GONE);

                }

                break;

            case 2:
                item_check.setVisibility(View.GONE);
                layout_main.setPadding(Util.dip2px(context, 10), 0, 0, 0);

                // Type 2 sets the status text without making item_status visible, so it appears
                // only if the layout already shows it. No delete-icon choice is made for this
                // type.
                item_status.setText("[" + orderData.getStateText().getText() + "] ");
                item_status.setTextColor(Color.parseColor(orderData.getStateText().getColor()));


                item_name.setText(orderData.getNum() + "件商品");

                if (!Util.isEmpty(orderData.getOrderTime())) {
                    item_date.setText(orderData.getOrderTime());

                }


                break;
        }
    }

    private void del_order(final String order_no , final int position , final int order_state) {

        // The order_del_url pattern receives the user id as argument 0 and the order number as
        // argument 1.
        MessageFormat mf = new MessageFormat(context.getString(R.string.order_del_url));
        String url_str = mf.format(new Object[] { MainApp.getAppInstance().getUser_id(), order_no });
            APIManager.data(url_str, context, new JSONObjectHandler() {

                @Override
                public void doing() {
                    try {
                        // A null response leaves the list and views as they are. With result 1 the
                        // row at the captured position is removed; any other result keeps it but
                        // still shows the server's message. A missing result or message key throws
                        // JSONException, which is logged and skips the remaining steps.
                        if(getData() != null ){

                            if(getData().getInt("result") == 1 ){
                                ordsList.remove(position);
                            }
                            Toast.makeText(context, getData().getString("message"), Toast.LENGTH_SHORT).show();
                            OrderAdapter.this.notifyDataSetChanged();
                            if( ordsList.size() == 0 ){

                                no_layout.setVisibility(View.VISIBLE);
                                item_manage.setVisibility(View.GONE);

                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }



                }
            });



    }

    /**
     * 改变的时候调用
     * @param ordsList
     * @param payTime
     */
    public void notifyDataSetChanged(List<OrderListData> ordsList, int payTime) {
        // Replaces the list reference and records payTime before asking the base class to redraw.
        this.ordsList = ordsList;
        this.payTime = payTime;
        super.notifyDataSetChanged();
    }

    View.OnClickListener onClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                default:
                    break;
            }
        }
    };

}
