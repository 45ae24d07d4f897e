/*
 * Covers the first-run guide pager, the five bottom tabs of the main screen, a second launch that
 * goes straight to the main screen, and the double back-press needed to quit. Tab state is checked
 * through tabIcons, a string of the five icon names in which the selected tab ends in "_s". The
 * back-press test drives onKeyDown directly and moves the main looper's clock forward to pass the
 * time window.
 */
package com.dormenex.ttjz;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.dormenex.ttjz.activity.MainActivity;
import com.dormenex.ttjz.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the first-run guide, entering the five tabs, a later launch that skips the guide, and back to quit. */
public class GuideTest extends AppTestBase {

    @Test
    public void guideThenFiveTabsThenLaterLaunchSkipsGuide() throws Exception {
        WelcomeActivity welcome = launch(WelcomeActivity.class);
        ViewPager guide = (ViewPager) welcome.findViewById(R.id.vp_welcome);
        // The enter button stays hidden until the fifth and last page, index 4, is current.
        assertEquals(5, guide.getAdapter().getCount());
        assertEquals(View.GONE, welcome.findViewById(R.id.btn_enter).getVisibility());
        guide.setCurrentItem(4);
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.btn_enter).getVisibility());
        click(welcome, R.id.btn_enter);
        MainActivity main = next(welcome, MainActivity.class);

        // Right after entering, the first tab is the selected one.
        assertEquals("main_s diy_n circle_n service_n mine_n", tabIcons(main));
        click(main, R.id.iv_circle);
        // The circle tab is the third of five, so the pager lands on index 2.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.main_pager)).getCurrentItem());
        assertEquals("main_n diy_n circle_s service_n mine_n", tabIcons(main));
        click(main, R.id.iv_mine);
        assertEquals("main_n diy_n circle_n service_n mine_s", tabIcons(main));

        // The guide has already been passed once, so this launch finishes at once and starts the
        // main screen.
        WelcomeActivity again = launch(WelcomeActivity.class);
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /** Back once on the main screen only warns; the second press must come within 3 s to quit. */
    @Test
    public void backOnceWarnsAndAfterThreeSecondsWarnsAgain() {
        MainActivity main = launch(MainActivity.class);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // A true return means the press was consumed and did not close the screen.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出", toast());
        assertFalse(main.isFinishing());

        // The toast is cleared so that the next check sees a new warning, not the first one.
        ShadowToast.reset();
        // Three seconds pass on the main looper's clock, so the second press no longer counts as
        // the quick second press and only warns again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出", toast());
        assertFalse(main.isFinishing());
    }
}
