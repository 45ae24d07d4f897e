// Stand-in for com.roomorama.caldroid.ChinaDate, which the served Caldroid (3.0.1) lacks: the Chinese
// lunar date of a Gregorian date, handed on to the served package cn.6tail:lunar and written the
// usual way, e.g. "农历冬月廿六", "农历闰四月初一".
package com.roomorama.caldroid;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

public class ChinaDate {

	/** month is 1-12. */
	public static String oneDay(int year, int month, int day) {
		Lunar lunar = Solar.fromYmd(year, month, day).getLunar();
		return "农历" + lunar.getMonthInChinese() + "月" + lunar.getDayInChinese();
	}
}
