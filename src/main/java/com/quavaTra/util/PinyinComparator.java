/*
 * Orders SortModel items by their sort letters, putting "#" after every other letter.
 */
package com.quavaTra.util;

import com.quavaTra.model.SortModel;

import java.util.Comparator;

/**
 * 按sortLetters排序，字母"#"（首字母不是英文字母的名称）排在最后
 */
public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		String letter1 = o1.getSortLetters();
		String letter2 = o2.getSortLetters();
		// Equal letters compare as 0, so a stable sort keeps their original order; getSortLetters
		// must not return null.
		if (letter1.equals(letter2)) {
			return 0;
		}
		// "#" is handled before compareTo because its plain code order would put it before every
		// letter.
		if (letter1.equals("#")) {
			return 1;
		}
		if (letter2.equals("#")) {
			return -1;
		}
		return letter1.compareTo(letter2);
	}
}
