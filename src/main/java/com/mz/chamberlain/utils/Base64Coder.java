package com.mz.chamberlain.utils;

import android.util.Base64;

/**
 * Base64 编码，按 76 字符分行
 */
public class Base64Coder {

	public static String encodeLines(byte[] in) {
		// DEFAULT also ends the output with a newline, unlike NO_WRAP.
		return Base64.encodeToString(in, Base64.DEFAULT);
	}
}
