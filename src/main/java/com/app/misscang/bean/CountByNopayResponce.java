/*
 * Wraps a NopayData holding two string counts and a boxed payTime.
 */
package com.app.misscang.bean;

public class CountByNopayResponce extends BaseBean {
    private NopayData data;

    public NopayData getData() {
        return data;
    }

    public void setData(NopayData data) {
        this.data = data;
    }
    /**
     * Non-static inner class, tied to an enclosing CountByNopayResponce instance.
     */
    public class NopayData{
        private String nopayCount;
        private String nopayGoodsNum;
        /**
         * Boxed Integer, so it can be null, and assigning getPayTime() to an int throws
         * NullPointerException when no value was set.
         */
        private Integer payTime;

        public String getNopayCount() {
            return nopayCount;
        }

        public void setNopayCount(String nopayCount) {
            this.nopayCount = nopayCount;
        }

        public Integer getPayTime() {
            return payTime;
        }

        public void setPayTime(Integer payTime) {
            this.payTime = payTime;
        }

        public String getNopayGoodsNum() {
            return nopayGoodsNum;
        }

        public void setNopayGoodsNum(String nopayGoodsNum) {
            this.nopayGoodsNum = nopayGoodsNum;
        }
    }
}
