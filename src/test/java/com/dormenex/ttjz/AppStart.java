/*
 * Drives the app from its launcher entry through the welcome pager into MainActivity, printing
 * what each screen shows rather than asserting. It relies on AppTestBase for the local ApiServer,
 * screen launching, clicking, waiting and text collection. The tab loop steps the bottom bar in
 * the order of TABS, and `names` must stay parallel to it.
 */
package com.dormenex.ttjz;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.dormenex.ttjz.activity.MainActivity;
import com.dormenex.ttjz.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;


/**
 * The start: launches the app as the system does (the launcher intent of WelcomeActivity) against
 * the backend stand-in, goes through the guide into MainActivity and prints what each screen shows.
 * Run it with: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("Backend stand-in on 127.0.0.1:" + server.port());
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), WelcomeActivity.class.getName());
        WelcomeActivity welcome = launch(WelcomeActivity.class, intent);
        ViewPager guide = (ViewPager) welcome.findViewById(R.id.vp_welcome);
        System.out.println("Guide: " + guide.getAdapter().getCount() + " pages");
        // Jumps straight to the last guide page, which is assumed to hold btn_enter; the next
        // click needs that button on screen.
        guide.setCurrentItem(guide.getAdapter().getCount() - 1);
        System.out.println("Guide, last page: " + texts(welcome.getWindow().getDecorView()));
        click(welcome, R.id.btn_enter);
        MainActivity main = next(welcome, MainActivity.class);
        String[] names = {"home", "DIY", "circle", "services", "my account"};
        for (int i = 0; i < TABS.length; i++) {
            click(main, TABS[i]);
            final int tab = i;
            // The click alone does not prove the pager moved, so the test waits for the current
            // item to match before settling the tab's requests and reading its texts.
            waitUntil(() -> ((ViewPager) main.findViewById(R.id.main_pager)).getCurrentItem() == tab);
            settle();
            System.out.println("Tab " + names[i] + " (icons: " + tabIcons(main) + "): "
                    + texts(((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.main_pager))
                    .getAdapter()).getItem(i).getView()));
        }
    }
}
