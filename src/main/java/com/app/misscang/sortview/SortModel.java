/*
 * Plain holder for one brand entry: id, display name and the sort letter string that SortAdapter
 * groups by, of which only the first character is read.
 */
package com.app.misscang.sortview;

/**
 * 品牌墙列表的一项：品牌id、名称和拼音首字母
 */
public class SortModel {

	private String id;
	private String name;
	/* 名称拼音的首字母，不是字母的为# */
	private String sortLetters;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
