/*
 * Models one order's details as a deep tree of public fields with no accessors. data holds
 * order-level strings, lists of goods, steps and cutPrice entries, and a stateText. Every scalar,
 * including prices, counts and times, is a String that callers parse. Each nested class is
 * non-static, so instances hang off an enclosing object, and any link in the chain may be null.
 */
package com.app.misscang.bean;

import java.util.List;

public class OrderGoodsDetailResponce extends BaseBean{
    /**
     * Null until assigned, so reading data.goods or data.stateText needs a check at each level.
     */
    public OrderGoodsDetailData data;

    public class OrderGoodsDetailData{
        public String mobile;
        public String payState;
        public String orderState;
        public String totalPrice;
        public String goodsPrice;
        public String acutaltransfee;
        public String deliveryTime;
        public String payno;
        public String orderTime;
        public String orderNo;
        public String orderId;
        public String addressId;
        public String isSub;
        public String payName;
        public String remark;
        public String proxyPayUrl;
        public String paymentId;
        public String num;
        public String payTime;
        public String bestTime;
        public String address;
        public String invoiceTitle;
        public String deliveryName;
        public String deliveryInnerNo;
        public String consignee;
        public String orderName;
        public String isInvoice;
        /**
         * A list of wrappers, each holding its own item list, so reaching a product takes two list
         * lookups, e.g. data.goods.get(0).item.get(0).
         */
        public List<OrderGoodsDetailGoods> goods;
        public OrderGoodsDetailStateText stateText;
        public List<OrderGoodsDetailStep> step;
        public List<OrderGoodsDetailCutPrice> cutPrice;
        public String isProxyPay;

        public class OrderGoodsDetailGoods{
            public List<GoodsItem> item;

            /**
             * Holds its own copies of price, stock and timing strings; stocknum here is a String,
             * while GoodsData keeps it as an int.
             */
            public class GoodsItem{
                public String saletype;
                public String coverurl;
                public String videourl;
                public String type;
                public String viewnum;
                public String specId;
                public String label;
                public String isBask;
                public String isSale;
                public String img640url;
                public String
                        openTime;
                public String img320url;
                public String shopPrice;
                public String stocknum;
                public String price;
                public String goodsId;
                public String cate;
                public String closeTime;
                public String breakageText;
                public String endTime;
                public String goodsName;
                public String base;
                public String img120url;
                public String crazyPrice;
                public String startTime;
                public String activitycontent;
                public String breakageImg;
                public String breakageTitle;
                public GoodsShow show;
                public GoodsSpec spec;
                /**
                 * Uses the nested GoodsAlbum type, not AlbumData, even though the four field names
                 * match, so the two can't be assigned to each other.
                 */
                public List<GoodsAlbum> album;

                public class GoodsSpec{
                    public GoodsAttr attr;
                    public String num;

                    public class GoodsAttr{
                        public String color;
                        public String skuSize;
                    }
                }

                public class GoodsShow{
                    /**
                     * skuSize and color share the GoodsColorSize shape, each with its own type,
                     * label and list of strings.
                     */
                    public GoodsColorSize skuSize;
                    public GoodsColorSize color;

                    public class GoodsColorSize{
                        public String type;
                        public String label;
                        public List<String> list;
                    }
                }

                public class GoodsAlbum{
                    public String title;
                    public String img640url;
                    public String img320url;
                    public String img120url;
                }
            }
        }

        public class OrderGoodsDetailStateText{
            public String text;
            public String color;
            public String backColor;
        }

        /**
         * Each step pairs text with two separate time strings, time and times, which nothing here
         * keeps consistent.
         */
        public class OrderGoodsDetailStep{
            public String text;
            public String time;
            public String times;
        }

        /**
         * price here is again a String, so totalling cutPrice entries requires parsing each one.
         */
        public class OrderGoodsDetailCutPrice{
            public String name;
            public String deliveryNo;
            public String price;
        }
    }
}
