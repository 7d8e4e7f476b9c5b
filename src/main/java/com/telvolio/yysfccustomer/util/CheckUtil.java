/*
 * Checks that text is an eleven-digit number made of 1, then a digit from 3 to 9, then nine
 * digits: 13800138000 passes and 12345 fails. Null input throws.
 */
package com.telvolio.yysfccustomer.util;

public class CheckUtil {

	/**
	 * 大陆 11 位手机号
	 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles.matches("^1[3-9]\\d{9}$");
	}
}
