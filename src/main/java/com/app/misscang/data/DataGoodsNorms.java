/*
 * Specification data for one goods item: buy limits, stock, color and size lists, and per-spec
 * attrs. The getColor, getSize and getPrice methods share getAttr to find an attr by specId and
 * return the matching field.
 */
package com.app.misscang.data;

public class DataGoodsNorms {
	public String goods_id;
	public String goods_name;
	public int buyup_num;
	public int buydown_num;
	public int stock_num;
	public int goodsNum;
	public String specId;
	public String skusize;
	public String color;
	public String img320url;
	public float crazyPrice;
	public float goodsAmount;
	public String[] colors;
	public String[] sizes;
	public DataGoodsNormsAttr[] attrs;

	/**
	 * 按规格id取该规格的属性
	 */
	private DataGoodsNormsAttr getAttr(int specId) {
		// A null attrs array and null entries are skipped. The scan returns the first match, so if
		// two attrs share a specId, the later one is never returned.
		if (attrs != null) {
			for (DataGoodsNormsAttr attr : attrs) {
				if (attr != null && attr.specId == specId) {
					return attr;
				}
			}
		}
		return null;
	}

	public String getColor(int specId) {
		DataGoodsNormsAttr attr = getAttr(specId);
		return attr == null ? null : attr.color;
	}

	public String getSize(int specId) {
		DataGoodsNormsAttr attr = getAttr(specId);
		return attr == null ? null : attr.size;
	}

	public float getPrice(int specId) {
		DataGoodsNormsAttr attr = getAttr(specId);
		// An unknown specId gives a price of 0 instead of an error; for example, if attrs holds
		// only spec 7, getPrice(8) returns 0.
		return attr == null ? 0 : attr.price;
	}
}
