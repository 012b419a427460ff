/*
 * Response holding a list of brands, beside the inherited result and message.
 */
package com.app.misscang.bean;

import java.util.List;

public class AllBrandResponce extends BaseBean {
	private List<AllBrandData> data;

	public List<AllBrandData> getData() {
		return data;
	}

	public void setData(List<AllBrandData> data) {
		this.data = data;
	}

	/**
	 * One brand: an id and a name, both Strings.
	 */
	public static class AllBrandData {
		private String brandId;
		private String brandName;

		public String getBrandId() {
			return brandId;
		}

		public void setBrandId(String brandId) {
			this.brandId = brandId;
		}

		public String getBrandName() {
			return brandName;
		}

		public void setBrandName(String brandName) {
			this.brandName = brandName;
		}
	}
}
