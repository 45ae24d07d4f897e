/*
 * Exercises the visit booking form. Each empty or wrong field is checked in turn through the toast
 * it raises, with a check that nothing was sent. The city and building pickers run as separate
 * activities claimed with next. The date comes from the material date picker, and the time slot
 * from an alert dialog. The request the server finally receives is then checked. The city test
 * also drives the list's section rows and its letter index bar with raw touch events, and checks
 * that a second opening still works with the network down.
 */
package com.dormenex.ttjz;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dormenex.ttjz.activity.AppointmentActivity;
import com.dormenex.ttjz.activity.ChooseAllCityActivity;
import com.dormenex.ttjz.activity.ChooseFloorActivity;
import com.google.gson.JsonObject;
import androidx.test.platform.app.InstrumentationRegistry;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 16: booking a site visit: city from the indexed list, building, date and time slot. */
public class AppointmentTest extends AppTestBase {

    @Test
    public void bookVisitCheckingEachEmptyField() throws Exception {
        AppointmentActivity form = launch(AppointmentActivity.class);
        // Each failing submit must raise exactly this toast and send no house-add request. Because
        // the server lives for the whole class, this relies on no earlier submission in the class.
        submitExpecting(form, "请填写你的名字...");
        type(form, R.id.et_name, "张三");
        // Seven digits is rejected as a phone number; the eleven-digit number below passes.
        type(form, R.id.et_phone, "1380000");
        submitExpecting(form, "手机号码有误，请重新输入...");
        type(form, R.id.et_phone, "13912345678");
        submitExpecting(form, "请选择预约城市...");
        chooseCity(form, "北京");
        submitExpecting(form, "请选择预约楼盘...");
        // with the server out of reach the building list stops its refresh indicator
        String port = System.getProperty("http.proxyPort");
        // Port 1 on loopback has nothing listening, so the building list's request fails; the
        // finally block restores the real port even if an assertion fails.
        System.setProperty("http.proxyPort", "1");
        try {
            click(form, R.id.tv_floor);
            ChooseFloorActivity floors = next(form, ChooseFloorActivity.class);
            waitUntil(() -> "请求失败...".equals(toast()));
            assertFalse(((SwipeRefreshLayout) floors.findViewById(R.id.refresh_view)).isRefreshing());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        chooseFloor(form, 1);
        submitExpecting(form, "请选择预约日期...");
        Calendar day = Calendar.getInstance();
        // Yesterday must be refused. Adding 4 afterwards lands on three days from today, which is
        // accepted and shown as yyyy-MM-dd.
        day.add(Calendar.DAY_OF_MONTH, -1);
        chooseDate(form, day);
        submitExpecting(form, "日期选择有误...");
        day.add(Calendar.DAY_OF_MONTH, 4);
        chooseDate(form, day);
        String date = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        assertEquals(date, ((TextView) form.findViewById(R.id.tv_date)).getText().toString());
        submitExpecting(form, "请选择预约时段...");

        click(form, R.id.tv_time);
        // The third slot (index 2) is chosen; the request below carries timeQuantum 3, so slot
        // indexes go one-based on the wire.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("12-14点", ((TextView) form.findViewById(R.id.tv_time)).getText().toString());
        click(form, R.id.btn_submit);
        waitUntil(form::isFinishing);
        assertEquals("预约成功...", toast());
        JsonObject sent = server.lastRequest("service/house-add");
        assertEquals("张三", sent.get("name").getAsString());
        // Ids as the server hands them out: the chosen city has id 1, and the building at list
        // position 1 has id 2.
        assertEquals(1, sent.get("cityId").getAsLong());
        assertEquals(2, sent.get("floorId").getAsLong());
        assertEquals(date, sent.get("reserveDate").getAsString());
        assertEquals(3, sent.get("timeQuantum").getAsInt());
    }

    @Test
    public void cityListSectionsIndexBarAndCache() throws Exception {
        // In touch mode a touched row is not first given focus or selection, so a single down and
        // up acts as a tap.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // a phone the user touches
        AppointmentActivity form = launch(AppointmentActivity.class);
        click(form, R.id.tv_city);
        ChooseAllCityActivity cities = next(form, ChooseAllCityActivity.class);
        ListView list = loaded(cities);
        assertEquals("2", server.lastRequest("base/region-list").get("type").getAsString());
        // Positions alternate section letters and cities: letter B at 0, its city at 1, letter C
        // at 2.
        assertEquals("B", list.getItemAtPosition(0));
        assertEquals("北京", list.getItemAtPosition(1));
        assertEquals("C", list.getItemAtPosition(2));
        // a section row does nothing when touched
        tapRow(list, 2);
        assertFalse(cities.isFinishing());
        // touching N, the sixth of the ten letters on the index bar, brings its section to the top
        float letter = list.getHeight() / 10f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(now, now, action, list.getWidth() - 5, letter * 5.5f, 0);
            list.dispatchTouchEvent(e);
            e.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The section for that letter starts at position 11, so the list scrolls it to the top;
        // the city below it at 12 is then tapped.
        assertEquals(11, list.getFirstVisiblePosition());
        assertEquals("N", list.getItemAtPosition(11));
        assertFalse(cities.isFinishing());
        tapRow(list, 12);
        assertTrue(cities.isFinishing());
        assertEquals("南京", ((TextView) form.findViewById(R.id.tv_city)).getText().toString());

        // the second time the list comes from the phone's store, with the server out of reach,
        // still in index order
        String port = System.getProperty("http.proxyPort");
        // The list has to come from local storage here, since every request fails while the port
        // is 1.
        System.setProperty("http.proxyPort", "1");
        try {
            chooseCity(form, "深圳");
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    private static void submitExpecting(Activity form, String message) {
        click(form, R.id.btn_submit);
        assertEquals(message, toast());
        // Nothing may have reached service/house-add; a null last request shows the form sent
        // nothing.
        assertNull(server.lastRequest("service/house-add"));
    }

    private static ListView loaded(Activity cities) {
        ListView list = (ListView) cities.findViewById(R.id.list_view);
        // Rows exist only once the adapter is set and a layout pass has created children, so both
        // are awaited.
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return list;
    }

    /** Opens the city list from the form and touches the named city. */
    static void chooseCity(Activity form, String name) throws Exception {
        click(form, R.id.tv_city);
        ListView list = loaded(next(form, ChooseAllCityActivity.class));
        for (int i = 0; i < list.getCount(); i++) {
            // Items are compared by equals, so section letters never match a city name.
            if (name.equals(list.getItemAtPosition(i))) {
                tapRow(list, i);
                assertEquals(name, ((TextView) form.findViewById(R.id.tv_city)).getText().toString());
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** Opens the building list from the form and touches the row at that position. */
    static void chooseFloor(Activity form, int position) throws Exception {
        click(form, R.id.tv_floor);
        ChooseFloorActivity floors = next(form, ChooseFloorActivity.class);
        RecyclerView list = (RecyclerView) floors.findViewById(R.id.list);
        // The row at that position must be a created child before it can be read and clicked; this
        // also waits for the building list's answer.
        waitUntil(() -> list.getChildCount() > position);
        String name = ((TextView) list.getChildAt(position).findViewById(R.id.tv_floor_name)).getText().toString();
        list.getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(floors.isFinishing());
        assertEquals(name, ((TextView) form.findViewById(R.id.tv_floor)).getText().toString());
    }

    /** A finger on the row: down and up at its middle, as the list receives it. */
    static void tapRow(ListView list, int position) {
        // setSelection scrolls the row into view, so the child index is position minus the first
        // visible position; position 12 with row 11 at the top gives child 1. The touch lands a
        // third of the way across and halfway down that row.
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(now, now, action, row.getWidth() / 3f, row.getTop() + row.getHeight() / 2f, 0);
            list.dispatchTouchEvent(e);
            e.recycle();
        }
        // Idling for 500 ms of clock time lets the list's delayed press and click handling run
        // after the touch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void chooseDate(Activity form, Calendar day) {
        click(form, R.id.tv_date);
        // The picker is looked up by its tag in the platform fragment manager; setting the day and
        // clicking its OK button delivers the date to the form.
        DatePickerDialog picker = (DatePickerDialog) form.getFragmentManager().findFragmentByTag("选择预约日期");
        picker.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
