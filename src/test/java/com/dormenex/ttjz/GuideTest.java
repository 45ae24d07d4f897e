package com.dormenex.ttjz;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.dormenex.ttjz.activity.MainActivity;
import com.dormenex.ttjz.activity.WelcomeActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the first-run guide, entering the five tabs, and a later launch that skips the guide. */
public class GuideTest extends AppTestBase {

    @Test
    public void guideThenFiveTabsThenLaterLaunchSkipsGuide() throws Exception {
        WelcomeActivity welcome = launch(WelcomeActivity.class);
        ViewPager guide = (ViewPager) welcome.findViewById(R.id.vp_welcome);
        assertEquals(5, guide.getAdapter().getCount());
        assertEquals(View.GONE, welcome.findViewById(R.id.btn_enter).getVisibility());
        guide.setCurrentItem(4);
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.btn_enter).getVisibility());
        click(welcome, R.id.btn_enter);
        MainActivity main = next(welcome, MainActivity.class);

        assertEquals("main_s diy_n circle_n service_n mine_n", tabIcons(main));
        click(main, R.id.iv_circle);
        assertEquals(2, ((ViewPager) main.findViewById(R.id.main_pager)).getCurrentItem());
        assertEquals("main_n diy_n circle_s service_n mine_n", tabIcons(main));
        click(main, R.id.iv_mine);
        assertEquals("main_n diy_n circle_n service_n mine_s", tabIcons(main));

        WelcomeActivity again = launch(WelcomeActivity.class);
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
