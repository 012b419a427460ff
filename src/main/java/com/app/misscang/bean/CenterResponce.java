/*
 * Wraps a single CenterData object whose counters, from addressCount to waitgoodsCount, plus
 * account, all arrive as strings. Callers parse them before comparing or adding, and get null for
 * any value never set.
 */
package com.app.misscang.bean;

public class CenterResponce extends BaseBean {


    private CenterData data;

    /**
     * Returns null until setData is called, so dereferencing the result needs a check.
     */
    public CenterData getData() {
        return data;
    }

    public void setData(CenterData data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so each instance holds a reference to an enclosing CenterResponce.
     * Code outside an instance method of CenterResponce must create it with outerInstance.new
     * CenterData().
     */
    public class CenterData {
        private String addressCount;
        private String likeCount;
        private String nopayCount;
        private String orderCount;
        private String shareCount;
        private String waitgoodsCount;
        private String account;

        public String getAddressCount() {
            return addressCount;
        }

        public void setAddressCount(String addressCount) {
            this.addressCount = addressCount;
        }

        public String getLikeCount() {
            return likeCount;
        }

        public void setLikeCount(String likeCount) {
            this.likeCount = likeCount;
        }

        public String getNopayCount() {
            return nopayCount;
        }

        public void setNopayCount(String nopayCount) {
            this.nopayCount = nopayCount;
        }

        public String getOrderCount() {
            return orderCount;
        }

        public void setOrderCount(String orderCount) {
            this.orderCount = orderCount;
        }

        public String getShareCount() {
            return shareCount;
        }

        public void setShareCount(String shareCount) {
            this.shareCount = shareCount;
        }

        public String getWaitgoodsCount() {
            return waitgoodsCount;
        }

        public void setWaitgoodsCount(String waitgoodsCount) {
            this.waitgoodsCount = waitgoodsCount;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }
    }
}
