package com.sollero.toozoo.util;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音
 */
public class PinyinUtil {

	private static Transliterator transliterator;

	/**
	 * Chinese characters become toneless pinyin, other characters stay, and the spaces between
	 * syllables are dropped: "北京abc" gives "beijingabc". null gives "".
	 */
	public static synchronized String getPinyin(String text) {
		if (text == null) {
			return "";
		}
		if (transliterator == null) {
			transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
		}
		return transliterator.transliterate(text).replace(" ", "");
	}
}
