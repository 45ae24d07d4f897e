/*
 * Checks that the payments row in Mine opens the login screen for a guest and the payments list
 * for a logged-in user. The list is checked against the texts the server answers with, and the
 * request must carry the session as its query.
 */
package com.dormenex.ttjz;

import com.dormenex.ttjz.activity.LoginActivity;
import com.dormenex.ttjz.activity.MainActivity;
import com.dormenex.ttjz.activity.PaymentActivity;
import com.dormenex.ttjz.base.BaseApplication;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Job 26: the payments page from My account, which asks for a login first. */
public class PaymentTest extends AppTestBase {

    @Test
    public void paymentsRowOpensLoginWhenLoggedOutAndPaymentsWhenLoggedIn() throws Exception {
        MainActivity guest = launch(MainActivity.class);
        click(guest, R.id.iv_mine);
        click(guest, R.id.rl_mine_payment);
        // A guest tapping the row is sent to the login screen.
        next(guest, LoginActivity.class);

        MainActivity main = loggedIn();
        click(main, R.id.iv_mine);
        click(main, R.id.rl_mine_payment);
        PaymentActivity payments = next(main, PaymentActivity.class);
        // Two payments, one of them unpaid, are expected; waiting for the unpaid label means the
        // list has arrived.
        waitUntil(() -> texts(payments.findViewById(android.R.id.content)).contains("未付款"));
        // The session value starts with "?", and the request's query string is the rest of it.
        assertEquals(BaseApplication.getSession(), "?" + server.lastQuery("purview/decoration/payment-list"));
        // The whole content in screen order, joined by bars: the title, then each record's
        // project, stage, status, step and amount.
        assertEquals("付款记录 | 华润新域3号楼502装修 | 首期款 | 已付款 | 开工交底 | 金额:30000.0 | "
                + "华润新域3号楼502装修 | 中期款 | 未付款 | 水电改造 | 金额:40000.5 |",
                texts(payments.findViewById(android.R.id.content)));
    }
}
