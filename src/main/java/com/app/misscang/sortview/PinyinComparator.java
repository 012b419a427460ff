/*
 * Orders SortModel entries by sort letter, with "#" after every other letter. Entries that share a
 * letter are ordered by the case-insensitive pinyin of their names.
 */
package com.app.misscang.sortview;

import java.util.Comparator;

/**
 * 按拼音首字母排序，#排在最后；首字母相同的按拼音排
 */
public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		if (o1.getSortLetters().equals(o2.getSortLetters())) {
			CharacterParser parser = CharacterParser.getInstance();
			return parser.getSelling(o1.getName()).compareToIgnoreCase(parser.getSelling(o2.getName()));
		}
		// For example, "#" against "A" returns 1, so "#" sorts last. Two "#" entries were already
		// handled above, by name.
		if (o1.getSortLetters().equals("#")) {
			return 1;
		}
		if (o2.getSortLetters().equals("#")) {
			return -1;
		}
		return o1.getSortLetters().compareTo(o2.getSortLetters());
	}
}
