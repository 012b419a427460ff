/*
 * Carries six String values: coinPop, customerPhone, customerEmail, about, coinRule and code. Each
 * is null until set, and there is no format check on the phone or email.
 */
package com.app.misscang.bean;

public class StartResponce extends BaseBean {
    /**
     * coinPop also appears on LoginResponce, which extends BaseResponce, and the two fields are
     * unrelated.
     */
    private String coinPop;
    private String customerPhone;
    private String about;
    private String customerEmail;
    private String coinRule;
    /**
     * code is a String, so callers compare it as text rather than as a number.
     */
    private String code;
    
    public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCoinPop() {
        return coinPop;
    }

    public void setCoinPop(String coinPop) {
        this.coinPop = coinPop;
    }

    public String getCoinRule() {
        return coinRule;
    }

    public void setCoinRule(String coinRule) {
        this.coinRule = coinRule;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getCustomerEmail() {
        return customerEmail;
    }

    public void setCustomerEmail(String customerEmail) {
        this.customerEmail = customerEmail;
    }
}
