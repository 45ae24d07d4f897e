/*
 * Tests the home feed list, which the server fills from circle/circle-list and which holds
 * totalCount posts. One test logs in through the Mine tab, then opens the first post and checks
 * its replies. The others drive refresh and load more without gestures: scrolledToEnd fakes the
 * end of a drag through RecyclerView's private scroll state, and pulled calls the layout's refresh
 * listener directly. page() reads pageNumber from the latest list request, so the tests can check
 * which page was asked for.
 */
package com.dormenex.ttjz;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dormenex.ttjz.activity.LoginActivity;
import com.dormenex.ttjz.activity.MainActivity;
import com.dormenex.ttjz.activity.MainInfoContentActivity;
import com.dormenex.ttjz.fragment.MainFragment;

import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import apistub.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: the home feed (posts, refresh, load more up to totalCount, a post with its replies), reached after a login. */
public class HomeFeedTest extends AppTestBase {


    @Test
    public void logInThenFeedThenPostWithReplies() throws Exception {
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.iv_mine);
        click(main, R.id.ll_mine_info);
        LoginActivity login = next(main, LoginActivity.class);
        type(login, R.id.et_acount, ApiServer.DEMO_PHONE);
        type(login, R.id.et_pwd, ApiServer.DEMO_PASSWORD);
        click(login, R.id.btn_login);
        // Login finishes its screen on success; the name in Mine then changes once the user's info
        // arrives.
        waitUntil(login::isFinishing);
        waitUntil(() -> "demo".equals(((TextView) main.findViewById(R.id.tv_name)).getText().toString()));

        click(main, R.id.iv_main);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.list);
        // The feed holds three posts, so three rows mean the first page has arrived.
        waitUntil(() -> list.getChildCount() == 3);
        String feed = texts(list);
        assertTrue(feed, feed.contains("小户型收纳的十个妙招") && feed.contains("水电改造要注意什么")
                && feed.contains("2016流行的五种装修风格"));
        // Tapping the first row opens that post's detail screen.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        MainInfoContentActivity post = next(main, MainInfoContentActivity.class);
        // The replies load separately from the post, so the test waits for a known reply text.
        waitUntil(() -> texts(post.findViewById(R.id.lv_content)).contains("床下抽屉真的好用！"));
        String shown = texts(post.getWindow().getDecorView());
        assertTrue(shown, shown.contains("资讯详情") && shown.contains("小户型收纳的十个妙招")
                && shown.contains("2016-10-12"));
        // The detail request carries the id of the tapped post, which is 1 for the first row.
        assertEquals(1, server.lastRequest("circle/circle-info").get("id").getAsLong());
    }

    @Test
    public void refreshAndLoadMoreStopAtTotalCount() throws Exception {
        MainActivity main = launch(MainActivity.class);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.list);
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) main.findViewById(R.id.refresh_view);
        waitUntil(() -> list.getChildCount() == 3);
        settle();
        // The first load asks for page 1.
        assertEquals(1, page());

        // All three posts are already shown, so reaching the end must not ask for page 2 and
        // pageNumber stays 1.
        scrolledToEnd(list);                 // all totalCount posts are shown: no further page
        settle();
        assertEquals(1, page());
        assertEquals(3, list.getAdapter().getItemCount());

        // If the rows were appended instead of replaced, the count would become 6.
        pulled(refresh);                     // starts again from page 1 and replaces the rows
        settle();
        assertEquals(1, page());
        assertEquals(3, list.getAdapter().getItemCount());
        // The spinner must be cleared once the refreshed page has arrived.
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void loadMoreAsksEachPageOnce() throws Exception {
        MainActivity main = launch(MainActivity.class);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.list);
        waitUntil(() -> list.getChildCount() == 3);
        settle();
        // With pages of two, the three posts need two pages; the refresh reloads page 1 with the
        // new size.
        pageSize(fragment(main, MainFragment.class), 2);
        pulled((SwipeRefreshLayout) main.findViewById(R.id.refresh_view));
        settle();
        assertEquals(2, list.getAdapter().getItemCount());
        // The list is laid out again so that its rows are on screen and the end check can see the
        // last one.
        layout(list);
        // If each of the two end events asked for page 2, its single post would be added twice and
        // the count would be 4, not 3.
        scrolledToEnd(list);                 // stops at the end twice before page 2 answers
        scrolledToEnd(list);
        settle();
        assertEquals(3, list.getAdapter().getItemCount());
    }

    /** Pages of fewer posts than the stand-in holds stand for a feed longer than one page. */
    static void pageSize(Object list, int size) throws Exception {
        // getDeclaredField looks only at the object's own class, so pageSize must be declared
        // there, not inherited, or NoSuchFieldException is thrown.
        Field f = list.getClass().getDeclaredField("pageSize");
        f.setAccessible(true);
        f.setInt(list, size);
    }

    private static int page() {
        // lastRequest returns null when no list request was sent, so calling page() before the
        // first load fails with a NullPointerException.
        return server.lastRequest("circle/circle-list").get("pageNumber").getAsInt();
    }

    /** A drag that ends with the last rows on screen, as the list reports it to its scroll listeners. */
    static void scrolledToEnd(RecyclerView list) throws Exception {
        // setScrollState is private, so it is reached by reflection; a change from dragging to
        // idle is what scroll listeners receive when a drag stops.
        Method state = RecyclerView.class.getDeclaredMethod("setScrollState", int.class);
        state.setAccessible(true);
        state.invoke(list, RecyclerView.SCROLL_STATE_DRAGGING);
        state.invoke(list, RecyclerView.SCROLL_STATE_IDLE);
        // Running the main looper's queued work lets any page request started by the listener go
        // out before the method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A pull far enough down: the layout calls its refresh listener once its animation ends. */
    static void pulled(SwipeRefreshLayout refresh) throws Exception {
        // mListener is private; calling its onRefresh skips the gesture, and a layout with no
        // listener set fails with a NullPointerException.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(refresh)).onRefresh();
    }
}
