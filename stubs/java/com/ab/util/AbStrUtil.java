// Stand-in for AndBase's AbStrUtil (com.ab.util), which no registry here serves: the string checks
// the forms call.
package com.ab.util;

import java.util.regex.Pattern;

public class AbStrUtil {

	/** A mainland China mobile number: 11 digits starting with 13-19. */
	private static final Pattern MOBILE_NO = Pattern.compile("^1[3-9]\\d{9}$");

	/** True for null, "" and text made only of blanks. */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static Boolean isMobileNo(String str) {
		return str != null && MOBILE_NO.matcher(str).matches();
	}
}
