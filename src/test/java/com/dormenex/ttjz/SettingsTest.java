/*
 * Covers Settings, reached from the Mine tab, and the member entries behind a log-in. The first
 * test signs in and opens the terms and about pages. It then logs out and checks the server's
 * logout request, the Mine tab's signed-out values, the cleared saved password and the disabled
 * log-out button. The second starts signed out and opens the insurance page freely. It shows that
 * My friends and My collection start LoginActivity, logs in there, and then opens both.
 */
package com.dormenex.ttjz;


import com.ab.util.AbSharedUtil;
import com.dormenex.ttjz.activity.AboutActivity;
import com.dormenex.ttjz.activity.InsuranceActivity;
import com.dormenex.ttjz.activity.LoginActivity;
import com.dormenex.ttjz.activity.MainActivity;
import com.dormenex.ttjz.activity.MineCollectionActivity;
import com.dormenex.ttjz.activity.MineFriendActivity;
import com.dormenex.ttjz.activity.SettingActivity;
import com.dormenex.ttjz.activity.TermsServiceActivity;
import com.dormenex.ttjz.base.BaseApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import apistub.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Jobs 14 and 19: Settings (terms, about, log out), the insurance page, and My collection / My friends. */
public class SettingsTest extends AppTestBase {


    @Test
    public void termsAboutAndLogOut() throws Exception {
        MainActivity main = loggedIn();
        click(main, R.id.iv_mine);
        // Waits for the profile values, so the log-out is seen to reset a name and points that
        // were actually set.
        waitUntil(() -> "demo".equals(text(main, R.id.tv_name)) && "120".equals(text(main, R.id.tv_points)));
        click(main, R.id.rl_mine_mysetting);
        SettingActivity settings = next(main, SettingActivity.class);
        click(settings, R.id.ll_terms_service);
        TermsServiceActivity terms = next(settings, TermsServiceActivity.class);
        // trim lets whitespace around the title text pass.
        assertEquals("服务条款", text(terms, R.id.toolbar_title).trim());
        assertTrue(texts(terms.findViewById(android.R.id.content)).contains("会员的手机号仅用于就上述事项与会员联系"));
        click(settings, R.id.ll_about);
        assertEquals("关于我们", text(next(settings, AboutActivity.class), R.id.toolbar_title));

        click(settings, R.id.btn_out_login);
        waitUntil(settings::isFinishing);
        assertNotNull(server.lastRequest("logout"));
        assertEquals("未登录", text(main, R.id.tv_name));
        assertEquals("0", text(main, R.id.tv_points));
        assertFalse(BaseApplication.isLogin());
        // Beyond isLogin, the stored password must now be empty.
        assertEquals("", AbSharedUtil.getString(RuntimeEnvironment.getApplication(), "pwd"));

        click(main, R.id.rl_mine_mysetting);   // nobody to log out now
        assertFalse(next(main, SettingActivity.class).findViewById(R.id.btn_out_login).isEnabled());
    }

    @Test
    public void insuranceThenCollectionAndFriendsNeedALogin() throws Exception {
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.iv_service);
        click(main, R.id.iv_service_04);
        assertEquals("装修保险", text(next(main, InsuranceActivity.class), R.id.toolbar_title));

        click(main, R.id.iv_mine);
        click(main, R.id.rl_mine_myfriend);
        // Both member entries lead to log-in while signed out, and the second LoginActivity is the
        // one used to sign in.
        next(main, LoginActivity.class);
        click(main, R.id.rl_mine_mycollection);
        LoginActivity login = next(main, LoginActivity.class);
        type(login, R.id.et_acount, ApiServer.DEMO_PHONE);
        type(login, R.id.et_pwd, ApiServer.DEMO_PASSWORD);
        click(login, R.id.btn_login);
        waitUntil(login::isFinishing);

        // After the log-in screen finishes, the same entries open their own screens with no
        // restart of the main screen.
        click(main, R.id.rl_mine_mycollection);
        assertEquals("我的收藏", text(next(main, MineCollectionActivity.class), R.id.toolbar_title));
        click(main, R.id.rl_mine_myfriend);
        assertEquals("我的好友", text(next(main, MineFriendActivity.class), R.id.toolbar_title));
    }
}
