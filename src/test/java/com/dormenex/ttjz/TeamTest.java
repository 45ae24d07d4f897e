/*
 * Opens the team of the first decoration order and checks its four members and which are already
 * rated. It rates one member through the appraise screen, then checks the sent body and that the
 * row updates in place. row is shared with other tests: it scrolls a RecyclerView to a position,
 * runs the main looper so that row is bound, and returns its item view. rateLink reads the rate
 * link in such a row.
 */
package com.dormenex.ttjz;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dormenex.ttjz.activity.AppraiseActivity;
import com.dormenex.ttjz.activity.DecorationListActivity;
import com.dormenex.ttjz.activity.TeamActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 23: the order's team, rating a member once. */
public class TeamTest extends AppTestBase {

    /** The row at that position, scrolled into view. */
    static View row(RecyclerView list, int position) {
        // scrollToPosition only requests a layout, and idling the main looper runs it so
        // findViewHolderForAdapterPosition finds a holder. If the row is still not bound, the
        // lookup gives null and itemView throws.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static TextView rateLink(RecyclerView list, int position) {
        return (TextView) row(list, position).findViewById(R.id.tv_to_rating);
    }

    @Test
    public void rateAMemberOnceThenTheRowShowsRated() throws Exception {
        DecorationListActivity decorations = DecorationTest.openDecorationList();
        ExpandableListView elv = (ExpandableListView) decorations.findViewById(R.id.elv_list);
        DecorationTest.child(elv, 0, 0).findViewById(R.id.btn_team).performClick();
        TeamActivity team = next(decorations, TeamActivity.class);
        RecyclerView list = (RecyclerView) team.findViewById(R.id.list);
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("华润新域3号楼502装修", ((TextView) team.findViewById(R.id.tv_order_name)).getText().toString());
        assertEquals("张设计 | 我要点评 |", texts(row(list, 0)));
        assertEquals("赵管家 | 已评价 | 管家很负责，每天汇报进度。 |", texts(row(list, 3)));
        // A rated member's link is disabled, so no second rating starts from it.
        assertFalse(rateLink(list, 3).isEnabled());

        rateLink(list, 2).performClick();
        AppraiseActivity appraise = next(team, AppraiseActivity.class);
        assertTrue(texts(appraise.findViewById(android.R.id.content)).contains("订单 | 华润新域3号楼502装修 | 评价对象 | 刘监理 |"));
        // An empty submit gives the content prompt. A score of 4 plus text then sends orderId,
        // userId, score and appraise in that order.
        click(appraise, R.id.btn_submit);
        assertEquals("请输入评价内容...", toast());
        ((RatingBar) appraise.findViewById(R.id.rb_score)).setRating(4);
        type(appraise, R.id.et_content, "验收仔细");
        click(appraise, R.id.btn_submit);
        waitUntil(appraise::isFinishing);
        JsonObject sent = server.lastRequest("purview/decoration/user-appraise");
        assertEquals("{\"orderId\":1,\"userId\":103,\"score\":4,\"appraise\":\"验收仔细\"}", sent.toString());

        // The team list changes on return without being reopened: the link reads as rated and is
        // disabled.
        waitUntil(() -> "已评价".contentEquals(rateLink(list, 2).getText()));
        assertFalse(rateLink(list, 2).isEnabled());
        assertEquals("刘监理 | 已评价 | 验收仔细 |", texts(row(list, 2)));
    }
}
