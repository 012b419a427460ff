/*
 * Adds a coinPop string to BaseResponce, a different base from the BaseBean others extend.
 */
package com.app.misscang.bean;

public class LoginResponce extends BaseResponce{
    private String coinPop;

    public String getCoinPop() {
        return coinPop;
    }

    public void setCoinPop(String coinPop) {
        this.coinPop = coinPop;
    }
}
