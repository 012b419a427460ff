/*
 * Reports page-view and payment events to the Umeng analytics agent, each method recording one
 * fixed event id with a fixed number passed alongside. The methods that carry attributes all share
 * one static map: each clears it, fills in the source and/or pay type, then hands it to
 * MobclickAgent.onEventValue, so the map only ever describes the most recent event.
 */
package com.app.misscang.util;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class UMLouDou {
    //专题页展示事件
    private static String SPECIAL_PAGE_SHOW="special_page_show";
    //商品列表页
    private static String GOODS_PAGE_SHOW="goods_page_show";
    //购物车页展示事件
    private static String CART_PAGE_SHOW="cart_page_show";
    //订单页展示事件
    private static String ORDER_PAGE_SHOW="order_page_show";
    //支付单展示事件
    private static String PAY_ORDER_SHOW="pay_order_show";
    //支付成功页展示事件
    private static String PAY_SUCCESS_SHOW="pay_success_show";

    private static Map<String, String> params=new HashMap<String, String>();

    public static void  specialPageShow(Context context,String source){
        params.clear();
        // A null or empty source falls back to a default label, so the source attribute is always
        // present.
        if(!TextUtils.isEmpty(source)){
            params.put("source",source);
        }else{
            params.put("source","首页");
        }
        MobclickAgent.onEventValue(context,SPECIAL_PAGE_SHOW,params,10);
    }

    /**
     * 商品列表
     * @param context
     * @param source
     */
    public static void  goodsPageShow(Context context,String source){
        params.clear();
        if(!TextUtils.isEmpty(source)){
            params.put("source",source);
        }else{
            params.put("source","专题列表");
        }
        MobclickAgent.onEventValue(context,GOODS_PAGE_SHOW,params,20);
    }

    public static void  cartPageShow(Context context){
        MobclickAgent.onEvent(context,CART_PAGE_SHOW,30);
    }

    public static void  orderPageShow(Context context){
        MobclickAgent.onEvent(context,ORDER_PAGE_SHOW,40);
    }

    public static void  payOrderShow(Context context,String source,String payType){
        params.clear();
        // There is no default here: source and payType go into the map as given, null included.
        params.put("source",source);
        params.put("payType",payType);
        MobclickAgent.onEventValue(context,PAY_ORDER_SHOW,params,50);
    }

    public static void  paySuccessShow(Context context,String payType){
        params.clear();
        params.put("payType",payType);
        MobclickAgent.onEventValue(context,PAY_SUCCESS_SHOW,params,60);
    }
}
