/*
 * Turns Chinese characters in a string into toneless pinyin through pinyin4j and leaves every
 * other character as it is. A single shared instance with a fixed output format is created when
 * the class loads.
 */
package com.obraro.cotte.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音(顾客列表按字母排序用)
 */
public class CharacterParser {
	private static CharacterParser instance = new CharacterParser();
	private HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private CharacterParser() {
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	public static CharacterParser getInstance() {
		return instance;
	}

	/**
	 * 汉字换成拼音, 其他字符不变
	 */
	public String getSelling(String chs) {
		StringBuilder sb = new StringBuilder();
		for (char c : chs.toCharArray()) {
			String[] pinyin = null;
			try {
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
			}
			// pinyin4j returns null for non-Chinese characters and several readings for some
			// characters. The first reading is taken; otherwise the character itself is kept, so
			// "A张" becomes "Azhang".
			sb.append(pinyin != null && pinyin.length > 0 ? pinyin[0] : String.valueOf(c));
		}
		return sb.toString();
	}
}
