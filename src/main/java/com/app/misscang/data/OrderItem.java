/*
 * Holds one cart or order line: the goods id, image, description, quantity, chosen spec and
 * selection flag. The cart view edits it in place, clone() makes an independent copy, and
 * createCabCart() turns it into the CbdCart record that carries the current user's id.
 */
package com.app.misscang.data;

import com.app.misscang.dao.CbdCart;
import com.app.misscang.main.MainApp;

import java.util.Arrays;

public class OrderItem {
	public String gsId;
	public String gsImgSmallUrl;
	public String gsDesc;
	public int num;
	/**
	 * Stays -1 until a spec is assigned, and is copied unchanged into clones and CbdCart records.
	 */
	public int specId = -1;

	public int[] cl_sizes;
	public int[] cl_colors;
	public int sizeIndex = -1;
	public int colorIndex = -1;
	
	public boolean isSele=true;//商品是否勾选

	@Override
	public OrderItem clone() {
		OrderItem item = new OrderItem();
		item.gsId = this.gsId;
		item.gsDesc = this.gsDesc;
		item.gsImgSmallUrl = this.gsImgSmallUrl;

		item.sizeIndex = this.sizeIndex;
		item.colorIndex = this.colorIndex;
		item.num = this.num;
		item.specId = this.specId;
		item.isSele = this.isSele;
		// The arrays are copied element by element, so changing a size or colour list on the clone
		// leaves the original untouched; null arrays stay null.
		if (this.cl_sizes != null) {
			item.cl_sizes = new int[cl_sizes.length];
			System.arraycopy(this.cl_sizes, 0, item.cl_sizes, 0, cl_sizes.length);
		}

		if (this.cl_colors != null) {
			item.cl_colors = new int[cl_colors.length];
			System.arraycopy(this.cl_colors, 0, item.cl_colors, 0, cl_colors.length);
		}
		return item;
	}
	
	public CbdCart createCabCart(){
		CbdCart obj=new CbdCart();
		// gsId must hold a decimal integer, or parseInt throws NumberFormatException.
		obj.setGoodsId(Integer.parseInt(gsId));
		obj.setGoodsName(gsDesc);
		obj.setImgUrl(gsImgSmallUrl);
		
		// Colour and size are stored as their index text, so an unset index of -1 becomes "-1".
		obj.setColor(String.valueOf(colorIndex));
		obj.setNum(num);
		obj.setSize(String.valueOf(sizeIndex));
		obj.setSpecId(specId);
		obj.setUserId(MainApp.getAppInstance().getUser_id());
		// The boolean flag is stored as an int, 1 when ticked and 0 when not.
		obj.setIsSele(isSele ? 1 : 0);
		
		return obj;
	}

	@Override
	public String toString() {
		return "OrderItem [gsId=" + gsId + ", gsImgSmallUrl=" + gsImgSmallUrl + ", gsDesc=" + gsDesc + ", num=" + num
				+ ", specId=" + specId + ", cl_sizes=" + Arrays.toString(cl_sizes) + ", cl_colors="
				+ Arrays.toString(cl_colors) + ", sizeIndex=" + sizeIndex + ", colorIndex=" + colorIndex + ", isSele="
				+ isSele + "]";
	}
}
