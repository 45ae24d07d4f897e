/*
 * Fills the design request form from the home screen step by step, checking after each incomplete
 * submit that a toast names the problem and that no design-add request was sent. It then points
 * the HTTP proxy at a one-off server to see a refused budget list handled. Finally it completes
 * budget, city and building and follows the success dialog to the decoration list, where the new
 * request is listed.
 */
package com.dormenex.ttjz;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.dormenex.ttjz.activity.AddDesignActivity;
import com.dormenex.ttjz.activity.DecorationListActivity;
import com.dormenex.ttjz.activity.MainActivity;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 17: requesting a design (budget, city, building), which then shows in My decorations. */
public class DesignRequestTest extends AppTestBase {

    @Test
    public void requestDesignThenSeeItInMyDecorations() throws Exception {
        MainActivity main = loggedIn();
        click(main, R.id.iv_service_02);
        AddDesignActivity form = next(main, AddDesignActivity.class);
        submitExpecting(form, "请完善申请信息...");
        type(form, R.id.et_name, "李四");
        // A six-digit number fails the phone check.
        type(form, R.id.et_phone, "139123");
        submitExpecting(form, "手机号码有误，请重新输入...");
        type(form, R.id.et_phone, "13912345678");
        type(form, R.id.et_area, "89");
        submitExpecting(form, "请完善申请信息...");

        // a server that turns the budget list down: its message shows and the loading dialog closes
        HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        busy.createContext("/", x -> {
            byte[] body = "{\"code\":1,\"message\":\"服务器繁忙\"}".getBytes(StandardCharsets.UTF_8);
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        busy.start();
        String port = System.getProperty("http.proxyPort");
        // Requests go through the proxy port set here, so the budget request reaches this server;
        // the finally restores the test server's port and stops this one.
        System.setProperty("http.proxyPort", String.valueOf(busy.getAddress().getPort()));
        try {
            click(form, R.id.tv_decorate_budget);
            waitUntil(() -> "服务器繁忙".equals(toast()));
        } finally {
            System.setProperty("http.proxyPort", port);
            busy.stop(0);
        }
        // The loading dialog shown for the request must be closed after the refusal.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        click(form, R.id.tv_decorate_budget);
        // The budget chooser is a list dialog whose list appears only once the answer arrives.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        assertEquals("budget", server.lastRequest("base/category-list").get("type").getAsString());
        AlertDialog budgets = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(4, budgets.getListView().getCount());
        // Index 1 picks the second of the four budgets.
        shadowOf(budgets).clickOnItem(1);
        submitExpecting(form, "请完善申请信息...");
        AppointmentTest.chooseCity(form, "上海");
        submitExpecting(form, "请完善申请信息...");
        AppointmentTest.chooseFloor(form, 2);
        type(form, R.id.et_special_requirements, "采光好");
        click(form, R.id.btn_submit);

        // The success dialog's custom layout holds btn_ok, so its presence marks that design-add
        // was answered.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_ok) != null);
        JsonObject sent = server.lastRequest("diy/design-add");
        assertEquals(2, sent.get("cityId").getAsLong());
        assertEquals(3, sent.get("floorId").getAsLong());
        assertEquals(32, sent.get("budgetId").getAsLong());
        assertEquals("89", sent.get("acreage").getAsString());
        assertEquals("采光好", sent.get("demand").getAsString());
        Button look = (Button) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_ok);
        assertEquals("立即查看", look.getText().toString());
        look.performClick();
        assertTrue(form.isFinishing());

        DecorationListActivity mine = next(form, DecorationListActivity.class);
        ExpandableListView list = (ExpandableListView) mine.findViewById(R.id.elv_list);
        // The new request makes a second group, and group 0 is the one checked for its details.
        waitUntil(() -> list.getExpandableListAdapter().getGroupCount() == 2);
        list.expandGroup(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(list), texts(list).startsWith(
                "陆家嘴滨江苑 装修设计 | 联系人 | 李四 | 电话 | 13912345678 | 面积 | 89 | 预算 | 5-10万 | "));
    }

    private static void submitExpecting(AddDesignActivity form, String message) {
        click(form, R.id.btn_submit);
        assertEquals(message, toast());
        // No design-add request means the submit stopped before reaching the server.
        assertNull(server.lastRequest("diy/design-add"));
    }
}
