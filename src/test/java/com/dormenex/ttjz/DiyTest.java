/*
 * Drives the DIY tab of the main screen, where the first page of ten designs loads and each filter
 * header opens one shared label grid. pick taps a label, and the test reads back the design-list
 * filter ids and the header titles. A second launch checks that style labels come from the cache
 * while colour labels still come from the server. The other tests check that paging asks once per
 * page and that titles follow a choice after the fragment view is rebuilt.
 */
package com.dormenex.ttjz;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dormenex.ttjz.activity.MainActivity;
import com.dormenex.ttjz.activity.ShowDiyPicActivity;
import com.dormenex.ttjz.fragment.DiyFragment;
import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: the DIY tab's label filters (server, then the DB cache by parentId), filtered designs, a design's pictures. */
public class DiyTest extends AppTestBase {

    @Test
    public void labelsFromServerThenCacheFilterDesignsOpenPictures() throws Exception {
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.iv_diy);
        View diy = fragmentView(main, DiyFragment.class);
        RecyclerView list = diy.findViewById(R.id.list);
        GridView grid = diy.findViewById(R.id.gv_lable);
        // The first page holds ten designs.
        waitUntil(() -> list.getAdapter().getItemCount() == 10);

        // style labels come from the server; choosing one filters the designs by its id
        clickIn(diy, R.id.rl_style);
        waitUntil(() -> grid.getVisibility() == View.VISIBLE);
        // The label request names its category in "type".
        assertEquals("style", server.lastRequest("base/category-list").get("type").getAsString());
        layout(grid);
        assertEquals("不限 | 现代简约 | 新中式 | 欧式古典 | 美式乡村 | 北欧 | 地中海 |", texts(grid));
        pick(grid, 1);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        // Choosing the second style sends its id as styleId and puts its name in the header.
        assertEquals(11, server.lastRequest("diy/design-list").get("styleId").getAsLong());
        assertEquals("现代简约", text(diy, R.id.tv_style));

        // a second filter adds to the first
        clickIn(diy, R.id.rl_house_type);
        waitUntil(() -> grid.getVisibility() == View.VISIBLE);
        assertEquals("housetype", server.lastRequest("base/category-list").get("type").getAsString());
        // The third house type label is chosen while the style filter is still set.
        pick(grid, 2);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        JsonObject req = server.lastRequest("diy/design-list");
        // Both filter ids are sent together.
        assertEquals(11, req.get("styleId").getAsLong());
        assertEquals(42, req.get("houseTypeId").getAsLong());

        // 不限 drops only that filter
        clickIn(diy, R.id.rl_style);
        // The style labels are already loaded, so the grid shows at once.
        assertEquals(View.VISIBLE, grid.getVisibility());
        pick(grid, 0);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        req = server.lastRequest("diy/design-list");
        // 不限 removes styleId from the request and puts the default title back, while the house
        // type filter stays.
        assertFalse(req.has("styleId"));
        assertEquals(42, req.get("houseTypeId").getAsLong());
        assertEquals("风格", text(diy, R.id.tv_style));
        assertEquals("两居室", text(diy, R.id.tv_house_type));

        // a design opens on its pictures
        layout(list);
        // layout(list) above creates the RecyclerView's children so the first can be read and
        // tapped.
        assertEquals("简约两居 暖意客厅", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        list.getChildAt(0).performClick();
        ShowDiyPicActivity pics = next(main, ShowDiyPicActivity.class);
        assertEquals("简约两居 暖意客厅", text(pics.getWindow().getDecorView(), R.id.tv_title));
        // The picture viewer starts on page 1 of 2.
        assertEquals("1", text(pics.getWindow().getDecorView(), R.id.tv_curItem));
        assertEquals("2", text(pics.getWindow().getDecorView(), R.id.tv_allItem));

        // a later launch shows the cached style labels at once, without asking the server
        MainActivity again = launch(MainActivity.class);
        click(again, R.id.iv_diy);
        View diy2 = fragmentView(again, DiyFragment.class);
        GridView grid2 = diy2.findViewById(R.id.gv_lable);
        clickIn(diy2, R.id.rl_style);
        assertEquals(View.VISIBLE, grid2.getVisibility());
        layout(grid2);
        assertEquals("不限 | 现代简约 | 新中式 | 欧式古典 | 美式乡村 | 北欧 | 地中海 |", texts(grid2));
        // The last category-list request is still the housetype one, so no style request was made.
        assertEquals("housetype", server.lastRequest("base/category-list").get("type").getAsString());

        // colour labels, not cached yet, come from the server and show their colour instead of a name
        clickIn(diy2, R.id.rl_color);
        // Five colour labels arrive but only 不限 has text; the others show their colour as
        // background.
        waitUntil(() -> grid2.getAdapter().getCount() == 5);
        assertEquals("color", server.lastRequest("base/category-list").get("type").getAsString());
        layout(grid2);
        assertEquals("不限 |", texts(grid2));
        assertEquals(Color.rgb(230, 150, 90),
                ((ColorDrawable) grid2.getChildAt(1).findViewById(R.id.ll_lable).getBackground()).getColor());
        pick(grid2, 1);
        waitUntil(() -> server.lastRequest("diy/design-list").has("colorId"));
        assertEquals(21, server.lastRequest("diy/design-list").get("colorId").getAsLong());
        // The title is polled because it is set when the filtered answer arrives.
        waitUntil(() -> "暖色调".equals(text(diy2, R.id.tv_color)));   // the title follows the answer
    }

    @Test
    public void loadMoreAsksEachPageOnceAndKeepsThePlace() throws Exception {
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.iv_diy);
        RecyclerView list = fragmentView(main, DiyFragment.class).findViewById(R.id.list);
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        settle();
        // This first call only lays the window out so the list has a size and can scroll; its
        // result is ignored.
        firstShown(list);
        list.scrollToPosition(9);
        assertTrue(firstShown(list) > 0);
        // Reaching the end twice before page 2 answers must still fetch it once: 10 plus 2 makes
        // 12, where appending page 2 twice would make 14.
        HomeFeedTest.scrolledToEnd(list);      // stops at the end twice before page 2 answers
        HomeFeedTest.scrolledToEnd(list);
        settle();
        assertEquals(12, list.getAdapter().getItemCount());
        // The first shown design is still past the top after the new page is appended.
        assertTrue(firstShown(list) > 0);      // the list stays where the user was
    }

    @Test
    public void titlesFollowTheChoiceAfterTheViewIsRebuilt() throws Exception {
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.iv_diy);
        settle();
        // The view is fetched again after rebuildView so the taps and title check use the current
        // view.
        rebuildView(main, DiyFragment.class);
        View diy = fragmentView(main, DiyFragment.class);
        GridView grid = diy.findViewById(R.id.gv_lable);
        clickIn(diy, R.id.rl_style);
        waitUntil(() -> grid.getVisibility() == View.VISIBLE);
        pick(grid, 1);
        settle();
        assertEquals("现代简约", text(diy, R.id.tv_style));
    }

    /** Lays the window out on a phone-sized screen and gives the first design shown. */
    private static int firstShown(RecyclerView list) {
        View root = list.getRootView();
        // The window is laid out at a fixed 1080 by 1600 pixels, so which design comes first does
        // not depend on the test's screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1600);
        return list.getChildAdapterPosition(list.getChildAt(0));
    }

    /** Taps a label in the shown panel. */
    private static void pick(GridView grid, int position) {
        layout(grid);
        // getChildAt indexes visible children, so the position is offset by the first visible one
        // before the label's clickable area is tapped.
        grid.getChildAt(position - grid.getFirstVisiblePosition()).findViewById(R.id.rl_lable).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
