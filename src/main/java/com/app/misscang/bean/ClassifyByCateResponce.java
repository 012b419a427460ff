/*
 * Response with an int totals count and a list of items beside the inherited result and message.
 */
package com.app.misscang.bean;

import java.util.List;

public class ClassifyByCateResponce extends BaseBean {
	/**
	 * totals is kept apart from data, so it need not equal data.size().
	 */
	private int totals;
	private List<specialItems> data;

	public int getTotals() {
		return totals;
	}

	public void setTotals(int totals) {
		this.totals = totals;
	}

	public List<specialItems> getData() {
		return data;
	}

	public void setData(List<specialItems> data) {
		this.data = data;
	}

	/**
	 * One item: type, viewType, image URL, activity URL and a link id, all Strings. Which of
	 * activeUrl or linkId applies is not decided here.
	 */
	public static class specialItems {
		private String type;
		private String viewType;
		private String imgUrl;
		private String activeUrl;
		private String linkId;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getViewType() {
			return viewType;
		}

		public void setViewType(String viewType) {
			this.viewType = viewType;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}

		public String getActiveUrl() {
			return activeUrl;
		}

		public void setActiveUrl(String activeUrl) {
			this.activeUrl = activeUrl;
		}

		public String getLinkId() {
			return linkId;
		}

		public void setLinkId(String linkId) {
			this.linkId = linkId;
		}
	}
}
