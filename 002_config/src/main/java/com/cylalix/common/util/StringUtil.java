/*
 * A null text or params array returns text unchanged.
 */
package com.cylalix.common.util;

public class StringUtil {

	/**
	 * 用 params[i] 替换 text 中的 {i}
	 */
	public static String substituteParams(String text, String[] params) {
		if (text == null || params == null) {
			return text;
		}
		for (int i = 0; i < params.length; i++) {
			// Every occurrence of each index is replaced; a null element throws
			// NullPointerException.
			text = text.replace("{" + i + "}", params[i]);
		}
		return text;
	}
}
