/*
 * Carries share and invoice settings. Every field is public and also has an accessor, so direct
 * field writes and setter calls change the same state with no check in between.
 */
package com.app.misscang.bean;

public class AttrinfoResponce extends BaseBean{
    /**
     * Reward, count and price text are all Strings, so any numeric use requires parsing first.
     */
    public String share_reward;
    public String share_count;
    public String share_text;
    public String share_price_text;
    /**
     * Primitive int, so it reads 0 when never set, unlike the String fields here, which read null.
     */
    public int invoice;
    public String invoice_title;


    public String getShare_reward() {
        return share_reward;
    }

    public void setShare_reward(String share_reward) {
        this.share_reward = share_reward;
    }

    public String getShare_count() {
        return share_count;
    }

    public void setShare_count(String share_count) {
        this.share_count = share_count;
    }

    public String getShare_text() {
        return share_text;
    }

    public void setShare_text(String share_text) {
        this.share_text = share_text;
    }

    public String getShare_price_text() {
        return share_price_text;
    }

    public void setShare_price_text(String share_price_text) {
        this.share_price_text = share_price_text;
    }

    public int getInvoice() {
        return invoice;
    }

    public void setInvoice(int invoice) {
        this.invoice = invoice;
    }

    public String getInvoice_title() {
        return invoice_title;
    }

    public void setInvoice_title(String invoice_title) {
        this.invoice_title = invoice_title;
    }
}
