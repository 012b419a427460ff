/*
 * Container with no fields of its own. It only nests BannersData, where each banner is an image, a
 * type and a link, all Strings.
 */
package com.app.misscang.bean;

public class HomeResponce {
	/**
	 * Static, so a BannersData can be created without any HomeResponce instance.
	 */
	public static class BannersData {
		private String bannerImg;
		private String type;
		private String link;

		public String getBannerImg() {
			return bannerImg;
		}

		public void setBannerImg(String bannerImg) {
			this.bannerImg = bannerImg;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getLink() {
			return link;
		}

		public void setLink(String link) {
			this.link = link;
		}
	}
}
