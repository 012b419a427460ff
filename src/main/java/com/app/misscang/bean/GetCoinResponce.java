/*
 * Carries coin and getDate as public Strings. Because the field is named getDate, its accessor
 * pair becomes getGetDate and setGetDate.
 */
package com.app.misscang.bean;

public class GetCoinResponce extends BaseBean {
    public String coin;
    public String getDate;
	
    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getGetDate() {
        return getDate;
    }

    public void setGetDate(String getDate) {
        this.getDate = getDate;
    }
}
