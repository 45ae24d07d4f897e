/*
 * Base for the Robolectric tests. It starts one ApiServer per test class on a free port and routes
 * HTTP through it as a proxy. Before each test it grants permissions and clears the app's static
 * state. Every screen opened through launch is recorded, so the screens can be torn down in
 * reverse order after the test. The helpers share one rule: after any action, idle the main looper
 * so posted work runs. settle and waitUntil add waiting for the worker threads, whose answers only
 * land when the looper is idled.
 */
package com.dormenex.ttjz;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.util.AbSharedUtil;
import com.dormenex.ttjz.activity.MainActivity;
import com.dormenex.ttjz.base.BaseApplication;
import com.dormenex.ttjz.base.DBUitl;
import com.dormenex.ttjz.base.SessionHttpUtil;
import com.duowan.mobile.netroid.RequestQueue;
import com.koushikdutta.ion.Ion;
import com.sellalin.base.util.HttpUtil;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import apistub.ApiServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as its host would: the Application with the platform's install fields, the
 * manifest's permissions granted, Chinese locale, and the backend stand-in on loopback reached
 * through the JVM proxy setting (and Ion's), so no host named in the code changes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "zh-rCN")
public abstract class AppTestBase {
    /**
     * Bottom-bar tab ids in pager order; AppStart and tabIcons index into this array by position.
     */
    protected static final int[] TABS = {R.id.iv_main, R.id.iv_diy, R.id.iv_circle, R.id.iv_service, R.id.iv_mine};
    protected static ApiServer server;
    /**
     * Static, so it lives across tests, and closeScreens must empty it after every test or later
     * tests would try to destroy stale controllers.
     */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        // Port 0 lets the server take any free port, which is then read back through server.port()
        // for the proxy settings.
        server = ApiServer.start(0);
        // The JVM proxy properties send the app's plain HTTP to the local server without changing
        // any host in the app; tests temporarily swap the port to 1 to make requests fail.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUpHost() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.INTERNET", "android.permission.READ_PHONE_STATE",
                "android.permission.CALL_PHONE", "android.permission.CAMERA",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        // Ion is given the same loopback proxy through its own configuration, once per test.
        Ion.getDefault(RuntimeEnvironment.getApplication()).configure().proxy("127.0.0.1", server.port());
        // a new process each test: the app's singletons and login state start empty
        for (Class<?> c : new Class<?>[]{HttpUtil.class, SessionHttpUtil.class, DBUitl.class}) {
            for (Field f : c.getDeclaredFields()) {
                // Only static, non-final reference fields are nulled; Field.set with null on a
                // primitive would throw, and final fields cannot be reassigned.
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())
                        && !f.getType().isPrimitive()) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        BaseApplication.setLogin(false);
        BaseApplication.setSession(null);
        BaseApplication.setUserInfos(null);
    }

    /** Closes the screens the test opened, so their event subscriptions end with them. */
    @After
    public void closeScreens() throws Exception {
        settle();
        // Newest screen first, so an activity opened from another goes down before the one that
        // opened it.
        for (int i = screens.size() - 1; i >= 0; i--) {
            try {
                screens.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // a screen that finished itself is already down
            }
        }
        screens.clear();
    }

    /** Waits until the requests in flight have answered, so their answers reach this test's screens. */
    protected static void settle() throws Exception {
        Field queue = HttpUtil.class.getDeclaredField("mQueue");
        Field current = RequestQueue.class.getDeclaredField("mCurrent");
        queue.setAccessible(true);
        current.setAccessible(true);
        // No queue means HttpUtil never sent anything in this test, so nothing can be in flight.
        if (queue.get(null) == null) {
            return;
        }
        Set<?> inFlight = (Set<?>) current.get(queue.get(null));
        // Idling the looper delivers answers, and those can start further requests. The loop
        // repeats until the in-flight set is still empty after an idle.
        do {
            waitUntil(inFlight::isEmpty);
            shadowOf(Looper.getMainLooper()).idle();
        } while (!inFlight.isEmpty());
    }

    /** Runs the main looper until the condition holds (answers arrive from worker threads). */
    protected static void waitUntil(BooleanSupplier condition) {
        // A fixed 15 second deadline, polling every 20 ms, with the main looper idled before each
        // check so answers posted by worker threads get delivered.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    protected static <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        screens.add(controller);
        // setup() takes the activity through create, start, resume and visible; the following idle
        // runs whatever those callbacks posted.
        T activity = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Starts the screen that the given one asked for, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        // getNextStartedActivity consumes the intent, so each started screen can be claimed by
        // next only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
            fail("expected " + expected.getSimpleName() + ", started " + intent);
        }
        return launch(expected, intent);
    }

    /** Logs in as the stand-in's ready account the way a later launch does: from the saved account. */
    protected static MainActivity loggedIn() {
        // The account and password go into shared preferences before MainActivity starts; the test
        // then waits until BaseApplication reports a login, with a 15 second limit.
        AbSharedUtil.putString(RuntimeEnvironment.getApplication(), "account", ApiServer.DEMO_PHONE);
        AbSharedUtil.putString(RuntimeEnvironment.getApplication(), "pwd", ApiServer.DEMO_PASSWORD);
        MainActivity main = launch(MainActivity.class);
        waitUntil(BaseApplication::isLogin);
        return main;
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void clickIn(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of the screen's fragment of that class (a tab or a pager page). */
    protected static View fragmentView(FragmentActivity a, Class<? extends Fragment> cls) {
        return fragment(a, cls).getView();
    }

    protected static Fragment fragment(FragmentActivity a, Class<? extends Fragment> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** Detaches the fragment and attaches it again, as a pager does with a page, so it builds a new view. */
    protected static void rebuildView(FragmentActivity a, Class<? extends Fragment> cls) {
        Fragment f = fragment(a, cls);
        FragmentManager fm = a.getSupportFragmentManager();
        // Each transaction is executed before the next begins, so the detach has torn the view
        // down before the attach creates it again.
        fm.beginTransaction().detach(f).commit();
        fm.executePendingTransactions();
        fm.beginTransaction().attach(f).commit();
        fm.executePendingTransactions();
    }

    /** Lays the window out on a tall screen, so lists and grids make their rows. */
    protected static void layout(View v) {
        View root = v.getRootView();
        // A fixed 1080 by 4000 pixel window; lists and grids only create child rows once measured
        // and laid out, and texts reads only created children.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
    }

    /** The bottom tabs' icons by resource name, in tab order. */
    protected static String tabIcons(Activity a) {
        StringBuilder sb = new StringBuilder();
        for (int id : TABS) {
            // Robolectric's shadow remembers which resource id built the drawable, and that id is
            // turned into its entry name.
            int res = shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
            sb.append(a.getResources().getResourceEntryName(res)).append(' ');
        }
        return sb.toString().trim();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts a person sees on the screen, in layout order. */
    protected static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString().trim();
    }

    private static void collect(View v, StringBuilder sb) {
        // Views that are INVISIBLE or GONE are skipped together with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            // Every non-empty TextView, buttons and edit fields included, adds its text followed
            // by " | "; trim in texts removes only the final space, so two labels a and b read "a
            // | b |".
            sb.append(((TextView) v).getText()).append(" | ");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
