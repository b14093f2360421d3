package com.evnotro.jimi.utils;

import java.util.regex.Pattern;

/**
 * 正则表达式工具类
 */
public class Regex {

	private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");

	/**
	 * True when the text holds at least one Chinese (CJK unified) character.
	 */
	public static boolean hasChineseCharacter(String text) {
		return CHINESE.matcher(text).find();
	}
}
