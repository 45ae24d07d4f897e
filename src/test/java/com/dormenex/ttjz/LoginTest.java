/*
 * Tests the login screen. The first test checks the empty-field and wrong-password answers; the
 * second logs in from the Mine tab and checks the stored account and the name that Mine then
 * shows. Methods run in name order, so the empty-field test runs first and its null check on the
 * logon request cannot see the second test's login.
 */
package com.dormenex.ttjz;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.ab.util.AbSharedUtil;
import com.dormenex.ttjz.activity.LoginActivity;
import com.dormenex.ttjz.activity.MainActivity;
import com.dormenex.ttjz.base.BaseApplication;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import apistub.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 10: log in, with its empty-field and wrong-password answers. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginTest extends AppTestBase {

    @Test
    public void emptyFieldsSendNothingAndWrongPasswordShowsServerAnswer() {
        LoginActivity login = launch(LoginActivity.class);
        // Empty-field checks toast at once and send nothing, so there is no waiting here.
        click(login, R.id.btn_login);
        assertEquals("请输入账号", toast());
        type(login, R.id.et_acount, ApiServer.DEMO_PHONE);
        click(login, R.id.btn_login);
        assertEquals("请输入密码", toast());
        assertNull(server.lastRequest("logon"));

        type(login, R.id.et_pwd, "wrong1");
        click(login, R.id.btn_login);
        waitUntil(() -> "账号或密码错误".equals(toast()));
        // The typed password is sent to the server as it was typed.
        assertEquals("wrong1", server.lastRequest("logon").get("password").getAsString());
        // A refused login keeps the screen open and the user logged out.
        assertFalse(login.isFinishing());
        assertFalse(BaseApplication.isLogin());
    }

    @Test
    public void logInFromMineThenMineShowsTheUser() throws Exception {
        MainActivity main = launch(MainActivity.class);
        // The first launch sets up a session before the login starts.
        waitUntil(() -> !BaseApplication.getSession().isEmpty()); // the demo session of a first launch
        click(main, R.id.iv_mine);
        // The Mine page's name view is the fifth pager item's view, taken before the login so the
        // same view can be checked afterwards.
        TextView name = (TextView) ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.main_pager))
                .getAdapter()).getItem(4).getView().findViewById(R.id.tv_name);
        main.findViewById(R.id.ll_mine_info).performClick();
        LoginActivity login = next(main, LoginActivity.class);

        type(login, R.id.et_acount, ApiServer.DEMO_PHONE);
        type(login, R.id.et_pwd, ApiServer.DEMO_PASSWORD);
        click(login, R.id.btn_login);
        waitUntil(login::isFinishing);
        assertTrue(BaseApplication.isLogin());
        // A successful login stores the account under "account".
        assertEquals(ApiServer.DEMO_PHONE, AbSharedUtil.getString(login, "account"));
        waitUntil(() -> "demo".equals(name.getText().toString()));
    }
}
