/*
 * Checks the automatic quote form field by field, then the request it sends and the figures on the
 * result screen. Style, house type and grade come from alert dialog lists, some filled from
 * base/category-list; city and building reuse AppointmentTest's pickers. The final block checks
 * that the style choices were kept on the phone, by picking one while every request fails.
 */
package com.dormenex.ttjz;

import android.app.AlertDialog;

import com.dormenex.ttjz.activity.AutoQuoteActivity;
import com.dormenex.ttjz.activity.QuoteResultActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 18: the automatic quote and its result screen. */
public class AutoQuoteTest extends AppTestBase {

    @Test
    public void quoteCheckingEachEmptyFieldThenResultScreen() throws Exception {
        AutoQuoteActivity form = launch(AutoQuoteActivity.class);
        submitExpecting(form, "请输入您的名字...");
        type(form, R.id.et_name, "王五");
        submitExpecting(form, "请输入您的手机号码...");
        type(form, R.id.et_phone, "139");
        submitExpecting(form, "手机号码有误...");
        type(form, R.id.et_phone, "13912345678");
        submitExpecting(form, "请输入面积...");
        type(form, R.id.et_area, "90");
        submitExpecting(form, "请选择风格...");
        pick(form, R.id.tv_style, 6, 1);
        assertEquals("style", server.lastRequest("base/category-list").get("type").getAsString());
        submitExpecting(form, "请选择户型...");
        pick(form, R.id.tv_house, 5, 2);
        assertEquals("housetype", server.lastRequest("base/category-list").get("type").getAsString());
        submitExpecting(form, "请选择装修档次...");
        pick(form, R.id.grade, 3, 1);
        submitExpecting(form, "请选择所在城市...");
        AppointmentTest.chooseCity(form, "杭州");
        AppointmentTest.chooseFloor(form, 0);

        click(form, R.id.btn_submit);
        // peek leaves the started intent in place so next can still claim it below.
        waitUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
        JsonObject sent = server.lastRequest("service/quote-add");
        // List indexes map to server ids: style index 1 gives 12, house type index 2 gives 43,
        // grade index 1 gives 2, the chosen city gives 8, and building position 0 gives 1.
        assertEquals(12, sent.get("styleId").getAsLong());
        assertEquals(43, sent.get("houseTypeId").getAsLong());
        assertEquals(2, sent.get("grade").getAsLong());
        assertEquals(8, sent.get("cityId").getAsLong());
        assertEquals(1, sent.get("floorId").getAsLong());
        // On the result screen the multipliers give 90 × 1.2 × 1.05 = 113.4, which times 520 is
        // 58968.0 and times 1480 is 167832.0.
        QuoteResultActivity result = next(form, QuoteResultActivity.class);
        // 90 m² x 1.2 (新中式) x 1.05 (三居室) at the 中档 rates 520 and 1480 a m²
        assertEquals("报价结果 | 所在城市 | 杭州 | 面积(㎡) | 90 | 户型 | 三居室 | 装修风格 | 新中式 | 毛坯报价 | ￥58968.0 | 全包报价 | ￥167832.0 |",
                texts(result.getWindow().getDecorView()));

        // the styles are kept on the phone: the next quote lists them with the server out of reach
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        try {
            // With port 1 nothing can be fetched, so a six-item style list here must come from the
            // phone's store.
            pick(launch(AutoQuoteActivity.class), R.id.tv_style, 6, 0);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    /** Touches the field, waits for its list of choices and picks one. */
    private static void pick(AutoQuoteActivity form, int field, int choices, int which) {
        // The earlier dialog is kept so the wait ends only when a new one appears, which may be
        // after a network answer.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        click(form, field);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(choices, list.getListView().getCount());
        shadowOf(list).clickOnItem(which);
    }

    private static void submitExpecting(AutoQuoteActivity form, String message) {
        click(form, R.id.btn_submit);
        assertEquals(message, toast());
        assertNull(server.lastRequest("service/quote-add"));
    }
}
