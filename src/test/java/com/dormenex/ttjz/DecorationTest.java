/*
 * Exercises the decoration order list and its task screen. openDecorationList logs in, walks the
 * Mine tab to the list, waits for the single order and expands it; the complaint test reuses it.
 * tapGroup, row and child turn group and child indexes into flat list positions and scroll them
 * into view before a row is touched. The task tests launch the task screen for order 1 directly
 * and wait for its nine stages. They then cover diary loading and caching, design and quote
 * choices, and passing a change, reading the recorded requests to see what was sent.
 */
package com.dormenex.ttjz;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ab.util.AbSharedUtil;
import com.dormenex.ttjz.activity.AddDesignActivity;
import com.dormenex.ttjz.activity.ChangeDesignActivity;
import com.dormenex.ttjz.activity.DecorationListActivity;
import com.dormenex.ttjz.activity.DecorationTaskActivity;
import com.dormenex.ttjz.activity.MainActivity;
import com.dormenex.ttjz.activity.QuoteInfoActivity;
import com.dormenex.ttjz.activity.ShowDecoratePicActivity;
import com.dormenex.ttjz.base.BaseApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.simple.eventbus.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 21 and 22: the decoration list from the Mine tab, and the decoration tasks of order 1. */
public class DecorationTest extends AppTestBase {

    /** Logged in as the ready account: Mine tab, row 我的装修, the list loaded, its first entry opened. */
    static DecorationListActivity openDecorationList() throws Exception {
        MainActivity main = loggedIn();
        click(main, R.id.iv_mine);
        click(main, R.id.rl_mine_mydecoration);
        DecorationListActivity list = next(main, DecorationListActivity.class);
        ExpandableListView elv = (ExpandableListView) list.findViewById(R.id.elv_list);
        // The list loads asynchronously, so the group count is polled until the one order is there
        // before it is tapped open.
        waitUntil(() -> elv.getExpandableListAdapter().getGroupCount() == 1);
        tapGroup(elv, 0);
        return list;
    }

    static void tapGroup(ExpandableListView elv, int group) {
        // Flat list positions shift once groups above are expanded, so the packed group position
        // is converted to a flat one; performItemClick needs both that position and the row view.
        int pos = elv.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        elv.performItemClick(row(elv, pos), pos, 0);
        // Idling runs the expand or collapse and the redraw queued by the click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list row at that flat position, scrolled into view. */
    static View row(ExpandableListView elv, int pos) {
        // setSelection scrolls the row into view first, since getChildAt only reaches laid-out
        // children; the index is relative to the first visible position, so flat position 12 with
        // first visible 10 is child 2.
        elv.setSelection(pos);
        shadowOf(Looper.getMainLooper()).idle();
        return elv.getChildAt(pos - elv.getFirstVisiblePosition());
    }

    static View child(ExpandableListView elv, int group, int child) {
        // The packed child position maps to the flat position under its expanded group.
        return row(elv, elv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)));
    }

    @Test
    public void myDecorationsListShowsOrderAndItsActions() throws Exception {
        DecorationListActivity list = openDecorationList();
        ExpandableListView elv = (ExpandableListView) list.findViewById(R.id.elv_list);
        // openDecorationList tapped group 0, so it is expanded.
        assertTrue(elv.isGroupExpanded(0));
        // The texts of the order header and its child row in order, the child ending with its
        // three action buttons.
        assertEquals("华润新域3号楼502装修 | 联系人 | 演示用户 | 电话 | 13800000000 | 面积 | 100 | 预算 | 10-20万 | "
                + "投诉 | 团队 | 装修进度 |", texts(elv));
        child(elv, 0, 0).findViewById(R.id.btn_search_task).performClick();
        Intent task = shadowOf(list).getNextStartedActivity();
        assertEquals(DecorationTaskActivity.class.getName(), task.getComponent().getClassName());
        // The task screen receives the order id as a long extra, 1 for this order.
        assertEquals(1L, task.getLongExtra("id", 0));
    }

    @Test
    public void listEmptiedOnRefreshShowsNoRows() throws Exception {
        DecorationListActivity list = openDecorationList();
        ExpandableListView elv = (ExpandableListView) list.findViewById(R.id.elv_list);
        // the session ends and the saved account is now one with no decorations: the refresh answers an empty list
        AbSharedUtil.putString(RuntimeEnvironment.getApplication(), "account", "13900000001");
        AbSharedUtil.putString(RuntimeEnvironment.getApplication(), "pwd", "654321");
        BaseApplication.setSession(null);
        // The test relies on the list reloading when this string event is posted on the default
        // bus; the dialog appearing marks that the empty answer was handled.
        EventBus.getDefault().post("adddesign");
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // A layout pass makes the list's children match the emptied data before texts reads them.
        layout(elv);
        assertEquals("", texts(elv));
    }

    @Test
    public void emptyListOffersToRequestADesign() throws Exception {
        AbSharedUtil.putString(RuntimeEnvironment.getApplication(), "account", "13900000001");
        AbSharedUtil.putString(RuntimeEnvironment.getApplication(), "pwd", "654321");
        MainActivity main = launch(MainActivity.class);
        waitUntil(BaseApplication::isLogin);
        click(main, R.id.iv_mine);
        click(main, R.id.rl_mine_mydecoration);
        DecorationListActivity list = next(main, DecorationListActivity.class);
        // With no orders the list screen shows a dialog instead of rows.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您尚未发布装修需求...", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent add = shadowOf(list).getNextStartedActivity();
        assertEquals(AddDesignActivity.class.getName(), add.getComponent().getClassName());
        // The request screen is started with type 1.
        assertEquals(1, add.getIntExtra("type", 0));
    }

    private static DecorationTaskActivity openTasks() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DecorationTaskActivity.class).putExtra("id", 1L);
        DecorationTaskActivity tasks = launch(DecorationTaskActivity.class, intent);
        ExpandableListView elv = (ExpandableListView) tasks.findViewById(R.id.elv_task);
        // All nine stage groups must have arrived before any is tapped.
        waitUntil(() -> elv.getExpandableListAdapter().getGroupCount() == 9);
        return tasks;
    }

    private static ExpandableListView elv(DecorationTaskActivity a) {
        return (ExpandableListView) a.findViewById(R.id.elv_task);
    }

    private static long lastDiaryTask() {
        // taskId of the latest diary-list request tells which stage's diaries were fetched last.
        return server.lastRequest("purview/decoration/diary-list").get("taskId").getAsLong();
    }

    @Test
    public void diariesLoadOncePerTaskAndPicturesOpen() throws Exception {
        loggedIn();
        DecorationTaskActivity tasks = openTasks();
        ExpandableListView elv = elv(tasks);
        // Stage 4 has not started, so tapping it gives a toast instead of loading diaries.
        tapGroup(elv, 4);
        assertEquals("该阶段未开始,暂无数据...", toast());
        tapGroup(elv, 0);
        // Expanding stage 0 loads its two diary rows from the server, so both conditions are
        // polled.
        waitUntil(() -> elv.isGroupExpanded(0) && elv.getExpandableListAdapter().getChildrenCount(0) == 2);
        assertEquals(1, lastDiaryTask());
        View diary = child(elv, 0, 0);
        assertEquals("2016-10-02 10:30 | 上门量房 | 设计师上门测量了各房间尺寸，记录了承重墙位置。 |", texts(diary));
        AdapterView<?> pics = (AdapterView<?>) diary.findViewById(R.id.hlv_pic);
        assertEquals(2, pics.getAdapter().getCount());
        // Tapping the second thumbnail opens the viewer on that picture: two pages, current item
        // 1.
        pics.performItemClick(pics.getChildAt(1), 1, 0);
        ShowDecoratePicActivity viewer = next(tasks, ShowDecoratePicActivity.class);
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        tapGroup(elv, 1);
        // Expanding stage 1 collapses stage 0, so one stage is open at a time, and asks for its
        // diaries with taskId 2.
        waitUntil(() -> elv.isGroupExpanded(1) && !elv.isGroupExpanded(0));
        assertEquals(2, lastDiaryTask());
        // a later visit opens task 1 from its cached diary, with no new request
        DecorationTaskActivity again = openTasks();
        tapGroup(elv(again), 0);
        assertTrue(elv(again).isGroupExpanded(0));
        assertTrue(texts(child(elv(again), 0, 1)).contains("设计方案出稿"));
        // lastDiaryTask is still 2, so stage 0's diaries on the new screen came from the cache.
        assertEquals(2, lastDiaryTask());
    }

    @Test
    public void chooseADesign() throws Exception {
        loggedIn();
        DecorationTaskActivity tasks = openTasks();
        ExpandableListView elv = elv(tasks);
        tapGroup(elv, 0);
        waitUntil(() -> elv.getExpandableListAdapter().getChildrenCount(0) == 2);
        View design = child(elv, 0, 1);
        design.findViewById(R.id.btn_ok).performClick();
        // Confirming with nothing checked gives the prompt toast.
        assertEquals("请选择方案...", toast());
        AdapterView<?> pics = (AdapterView<?>) design.findViewById(R.id.hlv_pic);
        CheckBox first = (CheckBox) pics.getChildAt(0).findViewById(R.id.cb_pic);
        CheckBox second = (CheckBox) pics.getChildAt(1).findViewById(R.id.cb_pic);
        first.performClick();
        second.performClick();
        // The checkboxes act as a single choice: checking the second clears the first.
        assertTrue(second.isChecked() && !first.isChecked());
        // Tapping the picture itself, not its checkbox, opens the viewer with the design's two
        // pictures.
        pics.getChildAt(1).findViewById(R.id.iv_pic).performClick();
        ShowDecoratePicActivity viewer = next(tasks, ShowDecoratePicActivity.class);
        assertEquals(2, ((ViewPager) viewer.findViewById(R.id.pager)).getAdapter().getCount());
        design.findViewById(R.id.btn_ok).performClick();
        waitUntil(() -> server.lastRequest("purview/decoration/design-choice") != null);
        // designId 2 belongs to the design left checked.
        assertEquals(2, server.lastRequest("purview/decoration/design-choice").get("designId").getAsLong());
        // the stage reloads from the server: the chosen design leaves no buttons to submit again
        waitUntil(() -> child(elv, 0, 1).findViewById(R.id.layout_btn).getVisibility() == View.GONE);
    }

    @Test
    public void chooseAQuoteAndOpenItsBill() throws Exception {
        loggedIn();
        DecorationTaskActivity tasks = openTasks();
        ExpandableListView elv = elv(tasks);
        tapGroup(elv, 1);
        waitUntil(() -> elv.getExpandableListAdapter().getChildrenCount(1) == 1);
        ListView quotes = (ListView) child(elv, 1, 0).findViewById(R.id.slv_quote);
        // Two quotes show, each with its name and price.
        assertEquals("经济方案 | 价钱20400 | 品质方案 | 价钱40800 |", texts(quotes));
        quotes.getChildAt(0).findViewById(R.id.rl_quote).performClick();
        QuoteInfoActivity bill = next(tasks, QuoteInfoActivity.class);
        ListView rows = (ListView) bill.findViewById(R.id.lv_info);
        // The bill loads asynchronously; its three rows are polled for before reading.
        waitUntil(() -> rows.getAdapter().getCount() == 3);
        assertTrue(texts(rows).startsWith("地砖 | 总价:￥5400 | 品牌 | 东鹏 | 规格 | 800x800 | 单价 | 120 | 数量 | 45 |"));
        quotes.getChildAt(1).findViewById(R.id.cb_check).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // drawing the chosen quote again shows it checked and does not ask for another redraw, endlessly
        ListAdapter drawn = quotes.getAdapter();
        int[] redraws = {0};
        drawn.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                redraws[0]++;
            }
        });
        assertTrue(((CheckBox) drawn.getView(1, null, quotes).findViewById(R.id.cb_check)).isChecked());
        assertEquals(0, redraws[0]);
        child(elv, 1, 0).findViewById(R.id.btn_ok).performClick();
        waitUntil(() -> server.lastRequest("purview/decoration/quote-choice") != null);
        // quoteId 2 is the quote checked above.
        assertEquals(2, server.lastRequest("purview/decoration/quote-choice").get("quoteId").getAsLong());
    }

    @Test
    public void passAChangeThenRequestAnother() throws Exception {
        loggedIn();
        DecorationTaskActivity tasks = openTasks();
        ExpandableListView elv = elv(tasks);
        View change = child(elv, 3, 1);
        // A change row shows date, title, content, the extra days and cost, and the reject and
        // pass buttons.
        assertEquals("2016-10-12 09:00 | 主卧增加插座 | 主卧床头两侧各增加两个插座。 | 主卧床头两侧各增加两个插座 | 增加天数:1 | 增加金额:800 | 不通过 | 通过 |",
                texts(change));
        // a payment row drawn into a row view that showed a change does not pass that change
        ExpandableListAdapter adapter = elv.getExpandableListAdapter();
        // The view drawn for change row (3,1) is passed as convertView for payment row (3,2), as a
        // list recycles views; the button must then act for the payment only.
        View recycled = adapter.getChildView(3, 2, false, adapter.getChildView(3, 1, false, null, elv), elv);
        assertEquals("付款", text(recycled, R.id.btn_ok));
        recycled.findViewById(R.id.btn_ok).performClick();
        settle();
        // settle lets any request from that click go out; none to change-validation means the
        // recycled button no longer passes the change.
        assertNull(server.lastRequest("purview/decoration/change-validation"));
        // Drawing the change back into the same view restores its pass button.
        assertEquals("通过", text(adapter.getChildView(3, 1, false, recycled, elv), R.id.btn_ok));
        change.findViewById(R.id.btn_ok).performClick();
        // Passing the change reloads stage 3's diaries with taskId 4, which is awaited before
        // reading the validation request.
        waitUntil(() -> server.lastRequest("purview/decoration/diary-list") != null && lastDiaryTask() == 4);
        // The whole validation body is compared: change id 1 with status 4.
        assertEquals("{\"id\":1,\"status\":4}", server.lastRequest("purview/decoration/change-validation").toString());
        // After the reload the change row no longer offers a pass button.
        waitUntil(() -> !texts(child(elv, 3, 1)).contains("通过"));

        // The change request button sits on the group header row, not on a child.
        int title = elv.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(3));
        row(elv, title).findViewById(R.id.btn_change).performClick();
        ChangeDesignActivity request = next(tasks, ChangeDesignActivity.class);
        click(request, R.id.toolbar_tv_next);
        // Submitting with an empty theme gives the prompt toast.
        assertEquals("请填写主题...", toast());
        type(request, R.id.et_theme, "客厅加灯");
        type(request, R.id.et_content, "客厅吊顶加两盏射灯");
        click(request, R.id.toolbar_tv_next);
        waitUntil(request::isFinishing);
        assertEquals("申请成功...", toast());
        // The request carries stage 3's task id 4, the theme as title and the content as cause.
        assertEquals("{\"taskId\":4,\"title\":\"客厅加灯\",\"cause\":\"客厅吊顶加两盏射灯\"}",
                server.lastRequest("purview/decoration/change-add").toString());
    }
}
