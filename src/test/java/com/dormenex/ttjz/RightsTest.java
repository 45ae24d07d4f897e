/*
 * Files a rights claim with one photo from the Services tab, then finds it in the Mine tab's
 * rights list and opens its record. The form is submitted three times, and each submit meets one
 * more check. The server's record of the upload and of the claim request is then read back.
 * endReachedTwiceWhileLoading is shared with the caller's list. It shrinks pages to one row,
 * refreshes, and reaches the end twice before page 2 answers. The caller then checks the final
 * count.
 */
package com.dormenex.ttjz;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dormenex.ttjz.activity.AddRightsActivity;
import com.dormenex.ttjz.activity.MainActivity;
import com.dormenex.ttjz.activity.RightsContentActivity;
import com.dormenex.ttjz.activity.RightsListActivity;
import com.dormenex.ttjz.base.BaseApplication;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 25: file a rights claim with a photo, find it in the list, open its record. */
public class RightsTest extends AppTestBase {

    @Test
    public void fileAClaimWithAPhotoThenListAndOpenIt() throws Exception {
        MainActivity main = loggedIn();
        click(main, R.id.iv_service);
        click(main, R.id.iv_service_09);
        AddRightsActivity add = next(main, AddRightsActivity.class);
        // The form shows a dialog as it opens, and the fields are typed only once it is gone so it
        // does not sit over them.
        waitUntil(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        type(add, R.id.et_name, "演示用户");
        type(add, R.id.et_phone, "13800000000");
        type(add, R.id.et_cause, "地板起鼓");
        type(add, R.id.et_demand, "返工重铺");
        // The order is checked before the picture: the first submit asks for an order, and the one
        // at 46 asks for a picture.
        click(add, R.id.btn_submit);
        assertEquals("请选择维权订单...", toast());
        click(add, R.id.tv_order);
        AlertDialog orders = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog lists exactly one order for this account, and picking row 0 writes that
        // order's name into tv_order.
        assertEquals(1, orders.getListView().getCount());
        shadowOf(orders).clickOnItem(0);
        assertEquals("华润新域3号楼502装修", ((TextView) add.findViewById(R.id.tv_order)).getText().toString());
        click(add, R.id.btn_submit);
        assertEquals("请添加图片说明...", toast());
        ComplainTest.pickPhoto(add);
        click(add, R.id.btn_submit);
        waitUntil(add::isFinishing);
        assertEquals("提交成功,我们的公司人员将会尽快以您联系.", toast());
        // The upload's query is the session without its leading '?', so putting '?' back must give
        // the session exactly.
        assertEquals(BaseApplication.getSession(), "?" + server.lastQuery("c/img-upload"));
        JsonObject sent = server.lastRequest("purview/service/rights-add");
        // imgIds comes from the server's upload, so only its digits-only form is fixed. It is
        // removed so the rest can be compared field for field and in order, with orderId 1 from
        // the picked order.
        String imgIds = sent.remove("imgIds").getAsString();
        assertTrue(imgIds.matches("\\d+"));
        assertEquals("{\"name\":\"演示用户\",\"phone\":\"13800000000\",\"cause\":\"地板起鼓\",\"demand\":\"返工重铺\",\"orderId\":1}",
                sent.toString());

        click(main, R.id.iv_mine);
        click(main, R.id.rl_mine_rights);
        RightsListActivity list = next(main, RightsListActivity.class);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.list);
        // Two rows: the new claim at position 0 plus one more.
        waitUntil(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals("华润新域3号楼502装修 | 地板起鼓 | 查看详情 |", texts(TeamTest.row(rows, 0)));
        TeamTest.row(rows, 0).findViewById(R.id.btn_content).performClick();
        RightsContentActivity record = next(list, RightsContentActivity.class);
        assertTrue(texts(record.findViewById(android.R.id.content)).contains(
                "姓名 | 演示用户 | 手机号 | 13800000000 | 维权订单 | 华润新域3号楼502装修 | 维权原因 | 地板起鼓 | 维权诉求 | 返工重铺 | 图片 |"));
        AdapterView<?> pictures = (AdapterView<?>) record.findViewById(R.id.gv_pic);
        // One picture cell, for the single photo picked.
        assertEquals(1, pictures.getChildCount());

        // With two claims and one-row pages, page 2 holds the last row, so a count of 2 means it
        // was added once and not twice.
        endReachedTwiceWhileLoading(list, rows);
        assertEquals(2, rows.getAdapter().getItemCount());
    }

    /** With pages of one row, a refresh, then the list's end reached twice before page 2 answers. */
    static void endReachedTwiceWhileLoading(Activity screen, RecyclerView rows) throws Exception {
        HomeFeedTest.pageSize(screen, 1);
        HomeFeedTest.pulled(screen.findViewById(R.id.refresh_view));
        settle();
        layout(rows);
        // A count of 1 after the refresh shows the refresh replaced the two earlier rows instead
        // of appending to them.
        assertEquals(1, rows.getAdapter().getItemCount());
        HomeFeedTest.scrolledToEnd(rows);
        // Both scrolls come before settle, so the second reaches the end while page 2 is still
        // pending.
        HomeFeedTest.scrolledToEnd(rows);
        settle();
    }
}
