/*
 * Holds a trailer image, spec icon width and height, and a trailer URL.
 */
package com.app.misscang.bean;

public class TrailerData {
	private String trailerImg;
	/**
	 * Width and height are ints that read 0 when never set.
	 */
	private int specIconW;
	private int specIconH;
	private String trailerUrl;

	public void setTrailerImg(String trailerImg) {
		this.trailerImg = trailerImg;
	}

	public void setSpecIconW(int specIconW) {
		this.specIconW = specIconW;
	}

	public void setSpecIconH(int specIconH) {
		this.specIconH = specIconH;
	}

	public String getTrailerUrl() {
		return trailerUrl;
	}

	public void setTrailerUrl(String trailerUrl) {
		this.trailerUrl = trailerUrl;
	}
}
