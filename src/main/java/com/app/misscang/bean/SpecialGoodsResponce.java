/*
 * Carries header fields such as title, imgUrl, topImg and share texts, the paging values nowpage
 * and totals, and a data list of GoodData entries. nowpage is a String while totals is an int.
 * This differs from AddrlistResponce, which keeps both as strings, and SearchListResponce, which
 * keeps both as Integers, so paging code can't treat these classes alike. Each GoodData mirrors
 * many GoodsData fields with different types and reuses AlbumData for its album list. Accessors
 * store and return references as given, with no checks.
 */
package com.app.misscang.bean;

import java.util.List;

public class SpecialGoodsResponce extends BaseBean{
    private String imgUrl;
    private String title;
    /**
     * isVisibleUrl and topimgShow are Strings, not booleans, so callers test them by comparing
     * text.
     */
    private String isVisibleUrl;
    private String topimgShow;
    /**
     * This specialId and the specialId inside each GoodData are separate fields, and nothing
     * copies one into the other.
     */
    private String specialId;
    private String topImg;
    private String nowpage;
    /**
     * shareTitle and shareContent are independent strings, and no default is applied when either
     * is missing.
     */
    private String shareTitle;
    private String shareContent;
    public String getSpecialId() {
        return specialId;
    }

    public void setSpecialId(String specialId) {
        this.specialId = specialId;
    }


    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    /**
     * Placed after some accessors, but source position doesn't matter because neither field has an
     * initializer.
     */
    private List<GoodData> data;
    /**
     * Primitive int, so a missing total reads 0 rather than null, indistinguishable from an empty
     * result.
     */
    private int totals;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        // Stores the URL as given, with no format check.
        this.imgUrl = imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIsVisibleUrl() {
        return isVisibleUrl;
    }

    public void setIsVisibleUrl(String isVisibleUrl) {
        this.isVisibleUrl = isVisibleUrl;
    }

    public String getTopImg() {
        return topImg;
    }

    public void setTopImg(String topImg) {
        this.topImg = topImg;
    }

    public String getNowpage() {
        return nowpage;
    }

    public void setNowpage(String nowpage) {
        this.nowpage = nowpage;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    /**
     * Returns the stored list itself, so adding to or removing from it changes this bean's data.
     */
    public List<GoodData> getData() {
        return data;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes also show through
     * getData.
     */
    public void setData(List<GoodData> data) {
        this.data = data;
    }

    public int getTotals() {
        return totals;
    }

    /**
     * Accepts any int, including negatives.
     */
    public void setTotals(int totals) {
        this.totals = totals;
    }

    public String getTopimgShow() {
        return topimgShow;
    }

    public void setTopimgShow(String topimgShow) {
        this.topimgShow = topimgShow;
    }

    /**
     * Non-static inner class, so each instance keeps a reference to an enclosing
     * SpecialGoodsResponce and needs one to be constructed.
     */
    public class GoodData {
        private String specialId;
        private String goodsId;
        private String goodsName;
        private String img320url;
        private String activitycontent;
        /**
         * coverurl, videourl and the three img fields are independent strings, and none is derived
         * from another.
         */
        private String coverurl;
        private String shopPrice;
        private String label;//标签
        /**
         * openTime/closeTime and startTime/endTime are two independent pairs, as in GoodsData.
         */
        private String openTime;
        private String closeTime;
        /**
         * stocknum and buyupnum are Strings here, while GoodsData stores them as ints, so moving
         * values between the two needs parsing.
         */
        private String stocknum;
        private String crazyPrice;
        private String buyupnum;
        private String startTime;
        private String endTime;
        private String breakageText;
        private String breakageImg;//爆单背景图
        private String breakageTitle;//爆单文案
        /**
         * name sits beside goodsName, and the two are independent strings.
         */
        private String name;
        private String surplus;//剩余
        private String img640url;
        private String img120url;
        private String videourl;
        private String viewnum;
        private String praisenum;
        private String brand;
        private String color;
        private String gender;
        /**
         * saletype and type are ints defaulting to 0, while OrderGoodsDetailResponce's GoodsItem
         * keeps saletype as a String.
         */
        private int saletype;
        private int type;
        /**
         * A separate price string beside shopPrice and crazyPrice, and no relation among the three
         * is enforced.
         */
        private String jdPrice;
        private String skusize;
        /**
         * Reuses the shared AlbumData type, unlike the nested GoodsAlbum in
         * OrderGoodsDetailResponce.
         */
        private List<AlbumData> album;

        public String getSkusize() {
            return skusize;
        }

        public void setSkusize(String skusize) {
            this.skusize = skusize;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public String getJdPrice() {
            return jdPrice;
        }

        public void setJdPrice(String jdPrice) {
            this.jdPrice = jdPrice;
        }

        /**
         * Returns 0 when type was never set.
         */
        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getOpenTime() {
            return openTime;
        }

        public void setOpenTime(String openTime) {
            this.openTime = openTime;
        }

        public String getBreakageTitle() {
            return breakageTitle;
        }

        public void setBreakageTitle(String breakageTitle) {
            this.breakageTitle = breakageTitle;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getSpecialId() {
            return specialId;
        }

        public void setSpecialId(String specialId) {
            this.specialId = specialId;
        }

        /**
         * Returns the raw text, so parse it before comparing with a count.
         */
        public String getStocknum() {
            return stocknum;
        }

        public void setStocknum(String stocknum) {
            this.stocknum = stocknum;
        }

        public String getBreakageText() {
            return breakageText;
        }

        public void setBreakageText(String breakageText) {
            this.breakageText = breakageText;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getShopPrice() {
            return shopPrice;
        }

        public void setShopPrice(String shopPrice) {
            this.shopPrice = shopPrice;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getCoverurl() {
            return coverurl;
        }

        public void setCoverurl(String coverurl) {
            this.coverurl = coverurl;
        }

        public String getImg320url() {
            return img320url;
        }

        public void setImg320url(String img320url) {
            this.img320url = img320url;
        }

        /**
         * surplus is stored as text, separate from stocknum.
         */
        public String getSurplus() {
            return surplus;
        }

        public void setSurplus(String surplus) {
            this.surplus = surplus;
        }

        public String getBreakageImg() {
            return breakageImg;
        }

        public void setBreakageImg(String breakageImg) {
            this.breakageImg = breakageImg;
        }

        /**
         * Also raw text, and no numeric check is made on set.
         */
        public String getBuyupnum() {
            return buyupnum;
        }

        public void setBuyupnum(String buyupnum) {
            this.buyupnum = buyupnum;
        }

        public String getViewnum() {
            return viewnum;
        }

        public void setViewnum(String viewnum) {
            this.viewnum = viewnum;
        }

        public String getPraisenum() {
            return praisenum;
        }

        public void setPraisenum(String praisenum) {
            this.praisenum = praisenum;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getVideourl() {
            return videourl;
        }

        public void setVideourl(String videourl) {
            this.videourl = videourl;
        }

        public String getCloseTime() {
            return closeTime;
        }

        public void setCloseTime(String closeTime) {
            this.closeTime = closeTime;
        }

        public String getCrazyPrice() {
            return crazyPrice;
        }

        public void setCrazyPrice(String crazyPrice) {
            this.crazyPrice = crazyPrice;
        }

        /**
         * Returns 0 when saletype was never set, the same as an explicit 0.
         */
        public int getSaletype() {
            return saletype;
        }

        public void setSaletype(int saletype) {
            this.saletype = saletype;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getImg640url() {
            return img640url;
        }

        public void setImg640url(String img640url) {
            this.img640url = img640url;
        }

        public String getBrand() {
            return brand;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getImg120url() {
            return img120url;
        }

        public void setImg120url(String img120url) {
            this.img120url = img120url;
        }

        public String getActivitycontent() {
            return activitycontent;
        }

        public void setActivitycontent(String activitycontent) {
            this.activitycontent = activitycontent;
        }

        /**
         * Returns the stored list, null until setAlbum runs, so iteration needs a null check.
         */
        public List<AlbumData> getAlbum() {
            return album;
        }

        /**
         * Stores the given list reference, so the AlbumData entries are shared, not copied.
         */
        public void setAlbum(List<AlbumData> album) {
            this.album = album;
        }
    }

}
