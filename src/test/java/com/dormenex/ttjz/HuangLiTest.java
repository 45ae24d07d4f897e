/*
 * Checks the almanac screen against two independent sources: ChinaDate.oneDay for the lunar date,
 * and the shipped huangli asset database for the yi and ji rows. The screen first shows today's
 * values. The test then steps the Caldroid calendar with its arrow buttons to fixed months and
 * selects days through the calendar's listener, checking a lunar new year, the page turn caused by
 * a day outside the shown month, and the last day of a thirty-day lunar month.
 */
package com.dormenex.ttjz;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormenex.ttjz.activity.HuangLiActivity;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;
import com.roomorama.caldroid.ChinaDate;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Calendar;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;

/** Job 20: the almanac: today's lunar date and yi/ji, then those of a day the user picks. */
public class HuangLiTest extends AppTestBase {

    @Test
    public void todayThenChosenDaysLunarDateAndYiJi() throws Exception {
        HuangLiActivity almanac = launch(HuangLiActivity.class);
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so 1 is added to compare with the month numbers stored in
        // the database.
        int y = today.get(Calendar.YEAR), m = today.get(Calendar.MONTH) + 1, d = today.get(Calendar.DAY_OF_MONTH);
        assertEquals(ChinaDate.oneDay(y, m, d), text(almanac, R.id.tv_nongli));
        String[] yiJi = fromAsset(y, m, d);
        assertEquals(yiJi[0], text(almanac, R.id.tv_yi));
        assertEquals(yiJi[1], text(almanac, R.id.tv_ji));

        // to February 2026 with the month arrows, then a touch on the 17th: the first day of the lunar year
        CaldroidFragment calendar = (CaldroidFragment) almanac.getSupportFragmentManager().findFragmentById(R.id.calendar1);
        // The count is the months from February 2026 to today; for May 2025 it is -12 + 5 - 2 =
        // -9, so nine right-arrow clicks. The step moves the count toward zero from either side.
        for (int months = (y - 2026) * 12 + m - 2; months != 0; months += months > 0 ? -1 : 1) {
            (months > 0 ? calendar.getLeftArrowButton() : calendar.getRightArrowButton()).performClick();
        }
        assertEquals("2026年2月", calendar.getMonthTitleTextView().getText().toString());
        CaldroidListener listener = calendar.getCaldroidListener();
        // The listener is called directly with no cell view; the screen is expected to use only
        // the date.
        listener.onSelectDate(new GregorianCalendar(2026, Calendar.FEBRUARY, 17).getTime(), null);
        assertEquals("农历正月初一", text(almanac, R.id.tv_nongli));
        assertEquals("嫁娶 开市 入宅 动土", text(almanac, R.id.tv_yi));
        assertEquals("诉讼", text(almanac, R.id.tv_ji));

        // a day of the next month at the grid's end turns the page first; touched again it shows
        listener.onSelectDate(new GregorianCalendar(2026, Calendar.MARCH, 1).getTime(), null);
        assertEquals("2026年3月", calendar.getMonthTitleTextView().getText().toString());
        assertEquals("农历正月初一", text(almanac, R.id.tv_nongli));
        listener.onSelectDate(new GregorianCalendar(2026, Calendar.MARCH, 1).getTime(), null);
        assertEquals("农历正月十三", text(almanac, R.id.tv_nongli));

        // the first lunar month of 2027 begins on 6 February and has thirty days
        for (int months = 0; months < 11; months++) {
            calendar.getRightArrowButton().performClick();
        }
        listener.onSelectDate(new GregorianCalendar(2027, Calendar.FEBRUARY, 6).getTime(), null);
        assertEquals("农历正月初一", text(almanac, R.id.tv_nongli));
        calendar.getRightArrowButton().performClick();
        // From 6 February 2027, 23 days run to the 28th and 7 more reach 7 March, which makes the
        // 30th day of the lunar month.
        listener.onSelectDate(new GregorianCalendar(2027, Calendar.MARCH, 7).getTime(), null);
        assertEquals("农历正月三十", text(almanac, R.id.tv_nongli));
    }

    /** The day's yi and ji as the shipped almanac database has them ("" for a day it lacks). */
    private static String[] fromAsset(int y, int m, int d) throws Exception {
        // The database is opened from a file path, so the asset stream is copied out to a
        // temporary file first.
        File copy = File.createTempFile("huangli", ".db");
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("huangli")) {
            // createTempFile has already created the file, so without REPLACE_EXISTING Files.copy
            // would throw FileAlreadyExistsException.
            Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(copy.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("SELECT YI, JI FROM HUANGLI WHERE Y = ? AND M = ? AND D = ?",
                new String[]{String.valueOf(y), String.valueOf(m), String.valueOf(d)})) {
            // With no row for the day, both values are empty strings, which the screen is then
            // expected to show.
            return c.moveToFirst() ? new String[]{c.getString(0), c.getString(1)} : new String[]{"", ""};
        } finally {
            // The cursor closes first, then this finally closes the database and deletes the copy
            // even when the query throws.
            db.close();
            copy.delete();
        }
    }
}
