/*
 * Checks the Services tab. The banner turns by itself and the three-dot indicator follows it. A
 * touch holds the turning. Most entries open their screens, one only toasts, and one opens a call
 * dialog that dials or not. The helpers work on the main looper and on views directly: later
 * advances the looper's clock, touch sends one motion event, and drain empties the
 * started-activity queue. filledDot draws the indicator to a canvas and reads back which circle
 * was filled. A second test shows that the member-only entries send a signed-out user to the
 * log-in screen.
 */
package com.dormenex.ttjz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dormenex.ttjz.activity.AddDesignActivity;
import com.dormenex.ttjz.activity.AddRightsActivity;
import com.dormenex.ttjz.activity.AppointmentActivity;
import com.dormenex.ttjz.activity.AutoQuoteActivity;
import com.dormenex.ttjz.activity.DecorationListActivity;
import com.dormenex.ttjz.activity.HuangLiActivity;
import com.dormenex.ttjz.activity.InsuranceActivity;
import com.dormenex.ttjz.activity.LoginActivity;
import com.dormenex.ttjz.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;

import java.time.Duration;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 15: the Services tab: the turning banner and its dots, the nine entries, the call dialog. */
public class ServicesTest extends AppTestBase {

    @Test
    public void bannerTurnsEntriesOpenTheirScreensAndCallDials() throws Exception {
        MainActivity main = loggedIn();
        click(main, R.id.iv_service);
        ViewPager banner = (ViewPager) main.findViewById(R.id.vp_banner);
        View dots = main.findViewById(R.id.pager_indicator);
        assertEquals("服务", ((TextView) ((View) banner.getParent().getParent()).findViewById(R.id.toolbar_title)).getText());
        // Page 25000 is far from both ends, and the filled dot is the page modulo 3. So 25000
        // gives 1, 25001 gives 2, 25002 gives 0 and 25003 gives 1 again, with one turn every 2 s.
        assertEquals(25000, banner.getCurrentItem());
        assertEquals(1, filledDot(dots));
        later(2000);
        assertEquals(25001, banner.getCurrentItem());
        assertEquals(2, filledDot(dots));
        later(2000);
        assertEquals(25002, banner.getCurrentItem());
        assertEquals(0, filledDot(dots));
        // a finger on the banner holds it; it turns again 2 s after the finger lifts
        touch(banner, MotionEvent.ACTION_DOWN);
        // 5 s with the finger down would be two turns, yet the page holds.
        later(5000);
        assertEquals(25002, banner.getCurrentItem());
        touch(banner, MotionEvent.ACTION_UP);
        // 1.9 s after the lift the page still holds, and the 2 s mark brings the turn, so the
        // timer restarts at the lift.
        later(1900);
        assertEquals(25002, banner.getCurrentItem());
        later(100);
        assertEquals(25003, banner.getCurrentItem());
        assertEquals(1, filledDot(dots));

        // Clears starts made before the entries are touched, so each next() below sees only its
        // own entry's start.
        drain(main);
        int[] entries = {R.id.iv_service_01, R.id.iv_service_02, R.id.iv_service_03, R.id.iv_service_04,
                R.id.iv_service_05, R.id.iv_service_08, R.id.iv_service_09};
        Class<?>[] screens = {AppointmentActivity.class, AddDesignActivity.class, AutoQuoteActivity.class,
                InsuranceActivity.class, HuangLiActivity.class, DecorationListActivity.class, AddRightsActivity.class};
        // entries and screens pair by index. 06 and 07 are left out and checked after: 07 starts
        // nothing and 06 opens a dialog.
        for (int i = 0; i < entries.length; i++) {
            click(main, entries[i]);
            next(main, screens[i].asSubclass(Activity.class));
        }
        click(main, R.id.iv_service_07);
        assertEquals("功能待更新中...", toast());
        assertNull(shadowOf(main).getNextStartedActivity());

        click(main, R.id.iv_service_06);
        AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("4000000000", ((TextView) call.findViewById(R.id.tv_content)).getText());
        // Cancel closes the dialog with no start. OK, below, starts ACTION_CALL with a tel: URI
        // for the shown number and also closes it.
        call.findViewById(R.id.btn_cancel).performClick();
        assertFalse(call.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
        click(main, R.id.iv_service_06);
        call = ShadowAlertDialog.getLatestAlertDialog();
        call.findViewById(R.id.btn_ok).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
        assertFalse(call.isShowing());
    }

    @Test
    public void entriesForMembersAskToLogInFirst() throws Exception {
        // No loggedIn here, so 02, 08 and 09 each start LoginActivity instead of their own screen.
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.iv_service);
        drain(main);
        for (int id : new int[]{R.id.iv_service_02, R.id.iv_service_08, R.id.iv_service_09}) {
            click(main, id);
            next(main, LoginActivity.class);
        }
    }

    private static void later(int ms) {
        // idleFor moves the main looper's clock forward and runs every task due by then, which
        // fires the banner's 2 s timer without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void touch(View v, int action) {
        v.computeScroll(); // the frames the device draws: the last turn's slide ends
        v.computeScroll();
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and the point is the view's centre so it lands
        // inside the banner.
        MotionEvent e = MotionEvent.obtain(now, now, action, v.getWidth() / 2f, v.getHeight() / 2f, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private static void drain(Activity a) {
        // getNextStartedActivity takes one started intent off the queue per call, so the loop ends
        // when the queue is empty.
        while (shadowOf(a).getNextStartedActivity() != null) {
            // drops what the screen started before the entries are touched
        }
    }

    /** Which of the dots, left to right, the indicator draws filled. */
    private static int filledDot(View dots) {
        // The bitmap matches the indicator's size so the dots are drawn as on screen, and the
        // shadow canvas records each circle with its paint.
        Canvas canvas = new Canvas(Bitmap.createBitmap(dots.getWidth(), dots.getHeight(), Bitmap.Config.ARGB_8888));
        dots.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        TreeMap<Float, Boolean> byX = new TreeMap<>();
        for (int i = 0; i < drawn.getCirclePaintHistoryCount(); i++) {
            ShadowCanvas.CirclePaintHistoryEvent c = drawn.getDrawnCircle(i);
            // A dot drawn more than once at one x counts as filled if any of its draws used FILL.
            byX.merge(c.centerX, c.paint.getStyle() == Paint.Style.FILL, Boolean::logicalOr);
        }
        assertEquals(3, byX.size());
        // headMap of the first filled x counts the dots to its left, which is its index from 0.
        // With the fill at the third x, two keys are smaller and 2 is returned. get() throws if no
        // dot is filled.
        return byX.headMap(byX.entrySet().stream().filter(e -> e.getValue()).findFirst().get().getKey()).size();
    }
}
