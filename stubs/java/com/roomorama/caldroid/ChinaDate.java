// Stand-in for com.roomorama.caldroid.ChinaDate, which the served Caldroid (3.0.1) lacks: the Chinese
// lunar date of a Gregorian date, worked out by the runtime's ICU ChineseCalendar and written the
// usual way, e.g. "农历十一月廿六", "农历闰四月初一".
package com.roomorama.caldroid;

import android.icu.util.ChineseCalendar;

import java.util.GregorianCalendar;

public class ChinaDate {

	private static final String[] NUMBERS = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };

	/** month is 1-12. */
	public static String oneDay(int year, int month, int day) {
		// Noon of that day in the default time zone, which ChineseCalendar also uses.
		GregorianCalendar date = new GregorianCalendar(year, month - 1, day, 12, 0);
		ChineseCalendar lunar = new ChineseCalendar();
		lunar.setTimeInMillis(date.getTimeInMillis());

		int lunarMonth = lunar.get(ChineseCalendar.MONTH) + 1;
		int lunarDay = lunar.get(ChineseCalendar.DAY_OF_MONTH);
		boolean leap = lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
		return "农历" + (leap ? "闰" : "") + monthName(lunarMonth) + "月" + dayName(lunarDay);
	}

	private static String monthName(int month) {
		if (month == 1) {
			return "正";
		}
		return month <= 10 ? NUMBERS[month - 1] : "十" + NUMBERS[month - 11];
	}

	private static String dayName(int day) {
		if (day <= 10) {
			return "初" + NUMBERS[day - 1];
		}
		if (day < 20) {
			return "十" + NUMBERS[day - 11];
		}
		if (day == 20) {
			return "二十";
		}
		if (day < 30) {
			return "廿" + NUMBERS[day - 21];
		}
		return "三十";
	}
}
