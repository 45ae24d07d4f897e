/*
 * Drives the two-screen password reset against the test server. The first test checks that the
 * phone rule and the new-password rules reject input before any request is sent. The second walks
 * from login through both screens, then back to login to show that only the new password works.
 * Methods run in name order, so phoneAndNewPasswordRules runs first and its null checks on
 * server.lastRequest cannot see the reset test's requests.
 */
package com.dormenex.ttjz;

import android.content.Intent;

import com.dormenex.ttjz.activity.FindPwdOneActivity;
import com.dormenex.ttjz.activity.FindPwdTwoActivity;
import com.dormenex.ttjz.activity.LoginActivity;
import com.dormenex.ttjz.base.BaseApplication;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.RuntimeEnvironment;

import apistub.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: a forgotten password reset in two steps, then the new password logs in. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the rule checks expect no earlier request
public class FindPwdTest extends AppTestBase {

    @Test
    public void phoneAndNewPasswordRules() {
        FindPwdOneActivity one = launch(FindPwdOneActivity.class);
        type(one, R.id.et_phone, "23800000000");
        click(one, R.id.btn_get_code);
        // Format errors are toasted at once, so the toast is checked with no waiting and no
        // phone-code request may exist yet.
        assertEquals("手机号码有误，请重新输入", toast());
        assertNull(server.lastRequest("forgot/phone-code"));
        type(one, R.id.et_phone, "13712340000");
        click(one, R.id.btn_get_code);
        // This number passes the format check, so a request does go out; the refusal comes back
        // later, which is why this waits for the toast, and no code may be issued for the number.
        waitUntil(() -> "该手机号未注册".equals(toast()));
        assertNull(server.phoneCode("13712340000"));

        // Step two is launched directly with the phone extra, skipping the code check, so its own
        // rules can be tested alone.
        FindPwdTwoActivity two = launch(FindPwdTwoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                FindPwdTwoActivity.class).putExtra("phone_num", ApiServer.DEMO_PHONE));
        // With both fields empty, the first rule to answer is the empty-password one.
        click(two, R.id.btn_next);
        assertEquals("请输入新密码...", toast());
        // Five characters fail the length rule even when both fields match.
        type(two, R.id.et_new_pwd, "12345");
        type(two, R.id.et_sure_new_pwd, "12345");
        click(two, R.id.btn_next);
        assertEquals("密码长度必须大于6位数...", toast());
        type(two, R.id.et_new_pwd, "newpass1");
        type(two, R.id.et_sure_new_pwd, "newpass2");
        click(two, R.id.btn_next);
        assertEquals("两次输入密码不一致", toast());
        // None of the three rejected attempts may reach the reset endpoint.
        assertNull(server.lastRequest("forgot/reset-password"));
    }

    @Test
    public void resetInTwoStepsThenLogOnWithTheNewPassword() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.tv_forget_pwd);
        FindPwdOneActivity one = next(login, FindPwdOneActivity.class);
        type(one, R.id.et_phone, ApiServer.DEMO_PHONE);
        click(one, R.id.btn_get_code);
        waitUntil(() -> "验证码已发送，请注意查收...".equals(toast()));
        // The code is read back from the server for this phone, so the test never depends on how
        // codes are made.
        type(one, R.id.et_code, server.phoneCode(ApiServer.DEMO_PHONE));
        click(one, R.id.btn_next);
        // Step two starts only after the server accepts the code, so the test waits for the
        // started intent before next() looks for it.
        waitUntil(() -> shadowOf(one).peekNextStartedActivity() != null);
        FindPwdTwoActivity two = next(one, FindPwdTwoActivity.class);

        type(two, R.id.et_new_pwd, "newpass1");
        type(two, R.id.et_sure_new_pwd, "newpass1");
        click(two, R.id.btn_next);
        // A successful reset finishes step two, and step one with it, which leaves login on top
        // for the checks below.
        waitUntil(two::isFinishing);
        assertEquals("重置完成...", toast());
        assertTrue(one.isFinishing());

        // The old demo password must now be refused and leave the user logged out, which shows
        // that the reset reached the server.
        type(login, R.id.et_acount, ApiServer.DEMO_PHONE);
        type(login, R.id.et_pwd, ApiServer.DEMO_PASSWORD);
        click(login, R.id.btn_login);
        waitUntil(() -> "账号或密码错误".equals(toast()));
        assertFalse(BaseApplication.isLogin());
        // Only the field that changed is retyped; the account typed above is still in place.
        type(login, R.id.et_pwd, "newpass1");
        click(login, R.id.btn_login);
        waitUntil(login::isFinishing);
        assertTrue(BaseApplication.isLogin());
    }
}
