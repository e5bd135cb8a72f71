/*
 * Static helpers for checking and formatting user-typed strings such as phone numbers and money
 * amounts. Two formatters round a decimal string to 2 or 4 places, up or down, through BigDecimal
 * and then print it with a fixed pattern; the other checks test whether text parses as a number or
 * has too many decimal digits.
 */
package com.mz.chamberlain.utils;

import android.annotation.SuppressLint;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("NewApi")
public class StringUtils {
	/** 最大金额限制 */
	public static final int MAXMONEY = 1000000;

	/**
	 * 手机号
	 * */
	public static boolean isMobileNO(String mobiles) {
		// 1开头
		Pattern p = Pattern.compile("[1]\\d{10}"); // 验证规则
		// matches() requires the whole string to fit: a 1 followed by exactly ten digits, so
		// "13800000000" passes and "+8613800000000" fails.
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * 按给定格式格式化double
	 * 
	 * @param num
	 * @param digits
	 * @return
	 */
	public static String formatDouble(Double num, String digits) {
		DecimalFormat df = new DecimalFormat(digits);
		return df.format(num);
	}

	/**
	 * 保留指定位数的小数（进位），目前控制2位、4位
	 * 
	 * @param num
	 * @param pointNum
	 * @return
	 */
	public static String bigFormatDouble(String num, int pointNum) {
		String digits = null;
		// ROUND_UP rounds away from zero: "1.231" with pointNum 2 gives 1.24, and "-1.231" gives
		// -1.24.
		BigDecimal mData = new BigDecimal(num).setScale(pointNum,
				BigDecimal.ROUND_UP);
		if (pointNum == 4) {
			digits = "0.0000";
		} else if (pointNum == 2) {
			digits = "0.00";
		}

		DecimalFormat df = new DecimalFormat(digits);
		return df.format(mData.doubleValue());
	}

	/**
	 * 保留指定位数的小数（舍去），目前控制2位、4位
	 * 
	 * @param num
	 * @param pointNum
	 * @return
	 */
	public static String smallFormatDouble(String num, int pointNum) {
		String digits = null;
		// ROUND_DOWN truncates toward zero: "1.239" with pointNum 2 gives 1.23.
		BigDecimal mData = new BigDecimal(num).setScale(pointNum,
				BigDecimal.ROUND_DOWN);
		if (pointNum == 4) {
			digits = "0.0000";
		} else if (pointNum == 2) {
			digits = "0.00";
		}

		DecimalFormat df = new DecimalFormat(digits);
		return df.format(mData.doubleValue());
	}

	/** 判断输入是否为数字：金额框里可能只有一个小数点 */
	public static boolean isNumber(String num) {
		try {
			// Also accepts forms such as "1.", ".5" and "1e3"; a null argument throws
			// NullPointerException, which is not caught here.
			Double.parseDouble(num);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** 判断金额小数点后面的位数是否超过 digits 位 */
	public static boolean isDecimalExceedLength(String num, int digits) {
		if (!num.isEmpty() && num.contains(".")) {
			// Counts characters after the first dot: "12.345" has length 6 and the dot at index 2,
			// giving 3, so with digits 2 the method returns true.
			int surplusLength = num.length() - num.indexOf(".") - 1;
			if (surplusLength > digits) {
				return true;
			}
		}
		return false;

	}

}
