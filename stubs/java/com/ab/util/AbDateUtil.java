// Stand-in for AndBase's AbDateUtil (com.ab.util), which no registry here serves: the current date
// as text, day/hour/minute offsets between two times, and the "get code" button countdown.
package com.ab.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AbDateUtil {

	public static String getCurrentDate(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}

	/** Calendar days from the date of milliseconds2 to the date of milliseconds1 (1 = the day before). */
	public static int getOffectDay(long milliseconds1, long milliseconds2) {
		long day1 = startOfDay(milliseconds1);
		long day2 = startOfDay(milliseconds2);
		// Rounded, because a day with a daylight-saving change is not 24 hours long.
		return (int) Math.round((day1 - day2) / (24 * 60 * 60 * 1000.0));
	}

	/** Hour-of-day difference plus 24 hours for each calendar day between the two times. */
	public static int getOffectHour(long milliseconds1, long milliseconds2) {
		return field(milliseconds1, Calendar.HOUR_OF_DAY) - field(milliseconds2, Calendar.HOUR_OF_DAY)
				+ getOffectDay(milliseconds1, milliseconds2) * 24;
	}

	/** Minute difference plus 60 minutes for each hour counted by getOffectHour. */
	public static int getOffectMinutes(long milliseconds1, long milliseconds2) {
		return field(milliseconds1, Calendar.MINUTE) - field(milliseconds2, Calendar.MINUTE)
				+ getOffectHour(milliseconds1, milliseconds2) * 60;
	}

	/**
	 * Disables the button and shows the seconds left on it, once a second; at the end it gets its
	 * text back and is enabled again. Called on the main thread.
	 */
	public static void startCountdown(final Activity activity, final Button button, final int seconds) {
		final CharSequence text = button.getText();
		final Handler handler = new Handler(Looper.getMainLooper());
		button.setEnabled(false);
		new Runnable() {
			private int mLeft = seconds;

			@Override
			public void run() {
				if (mLeft > 0 && !activity.isFinishing()) {
					button.setText(mLeft + "秒");
					mLeft--;
					handler.postDelayed(this, 1000);
				} else {
					button.setText(text);
					button.setEnabled(true);
				}
			}
		}.run();
	}

	private static long startOfDay(long milliseconds) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(milliseconds);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	private static int field(long milliseconds, int field) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(milliseconds);
		return c.get(field);
	}
}
