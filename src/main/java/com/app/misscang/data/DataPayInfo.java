/*
 * Payment data: int type, order number, name and info, pay number, float total and a prepared
 * PayReq.
 */
package com.app.misscang.data;

import com.tencent.mm.sdk.modelpay.PayReq;

public class DataPayInfo {
	public int type;
	public String order_no;
	public String order_name;
	public String order_info;
	public String pay_no;
	public float allPrice;
	public PayReq req;
}
