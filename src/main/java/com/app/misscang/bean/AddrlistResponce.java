/*
 * Holds a list of AddressData entries plus totals and nowpage. Both totals and nowpage are kept as
 * strings, so callers must parse them before any arithmetic.
 */
package com.app.misscang.bean;

import java.util.List;

public class AddrlistResponce extends BaseBean {


    private List<AddressData> data;
    private String totals;
    private String nowpage;

    /**
     * Returns the stored list, not a copy, and null until setData runs.
     */
    public List<AddressData> getData() {
        return data;
    }

    public void setData(List<AddressData> data) {
        this.data = data;
    }

    public String getTotals() {
        return totals;
    }

    public void setTotals(String totals) {
        this.totals = totals;
    }

    public String getNowpage() {
        return nowpage;
    }

    public void setNowpage(String nowpage) {
        this.nowpage = nowpage;
    }
}
