/*
 * Covers the circle tab and its screens. The newbie and ask lists are reached through
 * CircleFragment's child fragment manager. Rows are found by title after a forced layout. Detail,
 * reply, publish and my-posts screens are claimed with next. Some tests log in through loggedIn,
 * others check that a logged-out user is sent to LoginActivity. Requests and replies are checked
 * against the server's last recorded bodies. Since that server lives for the whole class, some
 * assertions compare with a snapshot taken before the action.
 */
package com.dormenex.ttjz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dormenex.ttjz.activity.CircleListContentActivity;
import com.dormenex.ttjz.activity.LoginActivity;
import com.dormenex.ttjz.activity.MainActivity;
import com.dormenex.ttjz.activity.MainInfoContentActivity;
import com.dormenex.ttjz.activity.MyPublishActivity;
import com.dormenex.ttjz.activity.PublishCircleActivity;
import com.dormenex.ttjz.activity.ReplyActivity;
import com.dormenex.ttjz.base.BaseApplication;
import com.dormenex.ttjz.fragment.AskFragment;
import com.dormenex.ttjz.fragment.CircleFragment;
import com.dormenex.ttjz.fragment.MineFragment;
import com.dormenex.ttjz.fragment.NewbieFragment;
import com.google.gson.JsonObject;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.simple.eventbus.EventBus;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6-9: the circle's newbie and ask tabs, a post with its pictures and replies, replying, publishing, my posts. */
public class CircleTest extends AppTestBase {
    /**
     * Title of a newbie post; it must appear in the newbie list and never in the ask list.
     */
    private static final String POST4 = "第一次装修，求大家指点";

    @Test
    public void newbieAndAskTabsThenPostWithPicturesAndReplies() throws Exception {
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.iv_circle);
        RecyclerView newbie = list(main, NewbieFragment.class);
        // Rows exist only once the list's answer has arrived, so every list is awaited before it
        // is read.
        waitUntil(() -> row(newbie, POST4) != null);
        assertTrue(texts(newbie).contains("新手验收清单分享"));
        assertFalse(texts(newbie).contains("卫生间防水要做多高？"));

        clickIn(fragmentView(main, CircleFragment.class), R.id.tv_ask);
        RecyclerView ask = list(main, AskFragment.class);
        waitUntil(() -> row(ask, "卫生间防水要做多高？") != null);
        assertTrue(texts(ask).contains("木地板和瓷砖哪个好？"));
        assertFalse(texts(ask).contains(POST4));

        View post = row(newbie, POST4);
        // texts adds " |" after the name, and that is removed for an exact match.
        assertEquals("演示用户", texts(post.findViewById(R.id.tv_name)).replace(" |", ""));
        post.performClick();
        CircleListContentActivity detail = next(main, CircleListContentActivity.class);
        ListView content = detail.findViewById(R.id.lv_content);
        // The detail ListView needs a layout pass to create its header and reply rows before texts
        // can read them.
        layout(content);
        String shown = texts(content);
        assertTrue(shown, shown.startsWith(POST4 + " | 浏览 |"));
        assertTrue(shown, shown.contains("2016-10-11 | 刚买了两居室"));
        assertEquals(1, ((GridView) detail.findViewById(R.id.gv_pic)).getAdapter().getCount());
        assertTrue(shown, shown.contains("全部回复 | 老王爱设计 | 2016-10-11 21:00:00 | 先定预算和风格，再找设计。 | 小李装修记"));
    }

    @Test
    public void tabsShowAgainWhenTheCircleViewIsRebuilt() throws Exception {
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.iv_circle);
        waitUntil(() -> texts(fragmentView(main, CircleFragment.class)).contains(POST4));
        rebuildView(main, CircleFragment.class);
        View rebuilt = fragmentView(main, CircleFragment.class);
        layout(rebuilt);
        assertTrue(texts(rebuilt), texts(rebuilt).contains(POST4));
    }

    @Test
    public void loadMoreAsksEachPageOnce() throws Exception {
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.iv_circle);
        RecyclerView newbie = list(main, NewbieFragment.class);
        waitUntil(() -> row(newbie, POST4) != null);
        settle();
        // The page size is set one short of the full count, so a refresh loads all - 1 posts and
        // the end of the list asks for a last page of one. Hitting the end twice before it answers
        // must not request that page twice; with 6 posts the list must end at 6, not 7.
        int all = newbie.getAdapter().getItemCount();
        HomeFeedTest.pageSize(tab(main, NewbieFragment.class), all - 1);
        HomeFeedTest.pulled(tab(main, NewbieFragment.class).getView().findViewById(R.id.refresh_view));
        settle();
        layout(newbie);
        HomeFeedTest.scrolledToEnd(newbie);  // stops at the end twice before the last page answers
        HomeFeedTest.scrolledToEnd(newbie);
        settle();
        assertEquals(all, newbie.getAdapter().getItemCount());
    }

    @Test
    public void withoutLoginReplyPublishAndMyPostsOpenLogin() throws Exception {
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.iv_circle);
        RecyclerView newbie = list(main, NewbieFragment.class);
        waitUntil(() -> row(newbie, POST4) != null);
        // Publishing, replying and my posts each open LoginActivity when no one is logged in.
        clickIn(fragmentView(main, CircleFragment.class), R.id.toolbar_right_btn);
        next(main, LoginActivity.class);
        row(newbie, POST4).performClick();
        CircleListContentActivity detail = next(main, CircleListContentActivity.class);
        click(detail, R.id.tv_reply);
        next(detail, LoginActivity.class);
        click(main, R.id.iv_mine);
        clickIn(fragmentView(main, MineFragment.class), R.id.rl_mine_mypublish);
        next(main, LoginActivity.class);
    }

    @Test
    public void replyFromDetailShowsInDetail() throws Exception {
        MainActivity main = loggedIn();
        click(main, R.id.iv_circle);
        RecyclerView newbie = list(main, NewbieFragment.class);
        waitUntil(() -> row(newbie, "我的装修日记：开工第一周") != null);
        row(newbie, "我的装修日记：开工第一周").performClick();
        CircleListContentActivity detail = next(main, CircleListContentActivity.class);
        ListView content = detail.findViewById(R.id.lv_content);
        layout(content);
        assertFalse(texts(content).contains("全部回复"));

        click(detail, R.id.tv_reply);
        ReplyActivity reply = next(detail, ReplyActivity.class);
        click(reply, R.id.btn_submit);
        assertEquals("请输入评论内容...", toast());
        assertNull(server.lastRequest("circle/circle-reply"));

        type(reply, R.id.et_reply, "开工第一周就这么顺利，羡慕");
        click(reply, R.id.btn_submit);
        waitUntil(reply::isFinishing);
        assertEquals(5, server.lastRequest("circle/circle-reply").get("circleId").getAsLong());
        // The reply list refreshes after the reply screen closes, so each poll lays the list out
        // again before reading it.
        waitUntil(() -> {
            layout(content);
            return texts(content).contains("全部回复 | 演示用户 |");
        });
        assertTrue(texts(content).contains("开工第一周就这么顺利，羡慕"));
    }

    @Test
    public void replyAfterAFailedFirstLoadShowsThePost() throws Exception {
        MainActivity main = loggedIn();
        RecyclerView feed = main.findViewById(R.id.list);
        // The home feed must show its three rows before one is clicked.
        waitUntil(() -> feed.getChildCount() == 3);
        settle();
        String port = System.getProperty("http.proxyPort");
        // The post's first load fails while the proxy points at port 1; the real port is restored
        // before the reload below.
        System.setProperty("http.proxyPort", "1");
        MainInfoContentActivity post;
        try {
            feed.findViewHolderForAdapterPosition(0).itemView.performClick();
            post = next(main, MainInfoContentActivity.class);   // its first load fails
            settle();
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        assertEquals("请求失败...", toast());

        // The string event "reply" makes the detail screen load the post again, which now succeeds
        // and shows the title first and the last reply at the end.
        EventBus.getDefault().post("reply");   // as a reply sent from this screen announces itself
        settle();
        layout(post.findViewById(R.id.lv_content));
        String shown = texts(post.findViewById(R.id.lv_content));
        assertTrue(shown, shown.startsWith("小户型收纳的十个妙招 |") && shown.endsWith("床下抽屉真的好用！ |"));
    }

    @Test
    public void publishWithPhotoAndWithoutAfterFieldChecks() throws Exception {
        MainActivity main = loggedIn();
        click(main, R.id.iv_circle);
        RecyclerView newbie = list(main, NewbieFragment.class);
        waitUntil(() -> row(newbie, POST4) != null);
        clickIn(fragmentView(main, CircleFragment.class), R.id.toolbar_right_btn);
        PublishCircleActivity publish = next(main, PublishCircleActivity.class);

        // each empty field is named in turn and nothing is sent
        JsonObject before = server.lastRequest("circle/circle-add");
        click(publish, R.id.btn_submit);
        assertEquals("请填写主题...", toast());
        type(publish, R.id.et_theme, "客厅改造完成");
        click(publish, R.id.btn_submit);
        assertEquals("请选择类型...", toast());
        chooseType(publish, 0);
        click(publish, R.id.btn_submit);
        assertEquals("请填写内容...", toast());
        // Unchanged from the snapshot, so none of the failed submits reached circle/circle-add.
        assertEquals(before, server.lastRequest("circle/circle-add"));

        // with a photo from the picker: uploaded with the session once, then the post names it
        type(publish, R.id.et_content, "墙面刷成了浅灰色");
        GridView pics = publish.findViewById(R.id.gv_pic);
        // Item 0 of the picture grid opens the choice dialog, and its second entry starts
        // PhotoSelectorActivity.
        pics.performItemClick(null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(publish).getNextStartedActivity();
        assertEquals(PhotoSelectorActivity.class.getName(), pick.getComponent().getClassName());
        File photo = new File(publish.getFilesDir(), "wall.png");
        // A real 40 by 30 PNG is written in the app's files directory, so the upload has a file to
        // read.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
        ArrayList<PhotoModel> photos = new ArrayList<>();
        photos.add(new PhotoModel(photo.getAbsolutePath()));
        shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("photos", photos));
        // The grid goes from one entry to two once the chosen photo is added.
        assertEquals(2, pics.getAdapter().getCount());
        click(publish, R.id.btn_submit);
        waitUntil(publish::isFinishing);
        // The upload's query string must equal the session id without its first character, and its
        // body must name one file.
        assertEquals(BaseApplication.getSession().substring(1), server.lastQuery("c/img-upload"));
        assertEquals(1, server.lastRequest("c/img-upload").get("upfile").getAsInt());
        JsonObject add = server.lastRequest("circle/circle-add");
        assertEquals("newbie", add.get("type").getAsString());
        assertTrue(add.get("imgIds").getAsString().matches("\\d+"));
        waitUntil(() -> row(newbie, "客厅改造完成") != null);
        // The new post appears first, at adapter position 0, showing the default icon.
        assertEquals(0, newbie.getChildAdapterPosition(row(newbie, "客厅改造完成")));
        assertEquals(R.drawable.img_icon_default, shadowOf(((ImageView) row(newbie, "客厅改造完成")
                .findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId());

        // without a photo: no upload, the ask list shows it
        clickIn(fragmentView(main, CircleFragment.class), R.id.toolbar_right_btn);
        PublishCircleActivity second = next(main, PublishCircleActivity.class);
        type(second, R.id.et_theme, "阳台能封吗？");
        chooseType(second, 1);
        type(second, R.id.et_content, "物业说不让封，有办法吗");
        click(second, R.id.btn_submit);
        waitUntil(second::isFinishing);
        add = server.lastRequest("circle/circle-add");
        assertEquals("ask", add.get("type").getAsString());
        // Without a photo no imgIds field is sent, and the post goes to the ask list.
        assertFalse(add.has("imgIds"));
        RecyclerView ask = list(main, AskFragment.class);
        waitUntil(() -> row(ask, "阳台能封吗？") != null);
    }

    @Test
    public void myPublicationsListTheUsersPosts() throws Exception {
        MainActivity main = loggedIn();
        click(main, R.id.iv_mine);
        clickIn(fragmentView(main, MineFragment.class), R.id.rl_mine_mypublish);
        MyPublishActivity mine = next(main, MyPublishActivity.class);
        RecyclerView list = mine.findViewById(R.id.list);
        waitUntil(() -> row(list, POST4) != null);
        assertTrue(texts(row(list, POST4)).startsWith("新手 | " + POST4));
        assertTrue(texts(row(list, "卫生间防水要做多高？")).startsWith("求助 | 卫生间防水要做多高？"));
        // Only the logged-in user's posts are listed, so another user's post is absent.
        assertNull(row(list, "我的装修日记：开工第一周"));

        RightsTest.endReachedTwiceWhileLoading(mine, list);
        // Two items after hitting the end twice while loading means the extra page was not added
        // twice.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    private static void chooseType(Activity publish, int which) {
        click(publish, R.id.rl_type);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(which);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView list(MainActivity main, Class<? extends Fragment> cls) {
        return tab(main, cls).getView().findViewById(R.id.list);
    }

    /** The circle's tab of that class, kept by the circle's own fragment manager. */
    private static Fragment tab(MainActivity main, Class<? extends Fragment> cls) {
        // The tabs are children of CircleFragment, so the activity's fragment manager would not
        // list them.
        for (Fragment t : fragment(main, CircleFragment.class).getChildFragmentManager().getFragments()) {
            if (cls.isInstance(t)) {
                return t;
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** The shown row that carries this title, or null. */
    private static View row(RecyclerView list, String title) {
        // The list is laid out first, so its rows exist as children; only those created children
        // are searched.
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // texts turns a title into "title |", and removing " |" makes it comparable with the
            // plain title.
            if (Objects.equals(title, texts(child.findViewById(R.id.tv_title)).replace(" |", ""))) {
                return child;
            }
        }
        return null;
    }
}
