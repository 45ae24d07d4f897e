/*
 * Tests registration in two screens: a phone code and the terms on the first, then name and
 * password on the second, after which the new user is logged in. Methods run in name order, so
 * both rule tests run before the full registration and their null checks on requests cannot see
 * it. waitStarted waits until an activity has started its next screen and returns that same
 * activity, so it can be passed inline to next().
 */
package com.dormenex.ttjz;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dormenex.ttjz.activity.LoginActivity;
import com.dormenex.ttjz.activity.MainActivity;
import com.dormenex.ttjz.activity.RegisterOneActivity;
import com.dormenex.ttjz.activity.RegisterTwoActivity;
import com.dormenex.ttjz.activity.TermsServiceActivity;
import com.dormenex.ttjz.base.BaseApplication;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: register with a phone code, the terms page, name and password rules, then logged in. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the rule checks expect no earlier request
public class RegisterTest extends AppTestBase {

    @Test
    public void registerWithPhoneCodeThenLoggedIn() throws Exception {
        MainActivity main = launch(MainActivity.class);
        // A session must exist before the login screen is opened from Mine.
        waitUntil(() -> !BaseApplication.getSession().isEmpty());
        main.findViewById(R.id.ll_mine_info).performClick();
        LoginActivity login = next(main, LoginActivity.class);
        click(login, R.id.tv_registration);
        RegisterOneActivity one = next(login, RegisterOneActivity.class);
        click(one, R.id.tv_clause);
        TermsServiceActivity terms = next(one, TermsServiceActivity.class);
        // The title is trimmed before comparing, in case the view pads it.
        assertEquals("服务条款", ((TextView) terms.findViewById(R.id.toolbar_title)).getText().toString().trim());

        String phone = "13712345678";
        type(one, R.id.et_phone, phone);
        click(one, R.id.btn_get_code);
        // Both the issued code and its toast are waited for, because the code is read back next.
        waitUntil(() -> server.phoneCode(phone) != null && "验证码已发送，请注意查收...".equals(toast()));
        type(one, R.id.et_code, server.phoneCode(phone));
        ((CheckBox) one.findViewById(R.id.cb_read)).setChecked(true);
        click(one, R.id.btn_next);
        // Step two starts only after the server has checked the code, so the test waits for the
        // started intent.
        RegisterTwoActivity two = next(waitStarted(one), RegisterTwoActivity.class);

        type(two, R.id.et_name, "newcomer");
        type(two, R.id.et_pwd, "secret7");
        type(two, R.id.et_sure_pwd, "secret7");
        click(two, R.id.btn_complete_register);
        waitUntil(() -> BaseApplication.isLogin());
        // Registration ends with a login that uses the phone number as the account.
        assertEquals(phone, server.lastRequest("logon").get("account").getAsString());
        // All three screens, login included, close once the user is logged in.
        assertTrue(two.isFinishing() && one.isFinishing() && login.isFinishing());
        TextView name = (TextView) ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.main_pager))
                .getAdapter()).getItem(4).getView().findViewById(R.id.tv_name);
        waitUntil(() -> "newcomer".equals(name.getText().toString()));
    }

    @Test
    public void phoneAndCodeRules() {
        RegisterOneActivity one = launch(RegisterOneActivity.class);
        // Ten digits fail the phone format check at once.
        type(one, R.id.et_phone, "1371234567");
        click(one, R.id.btn_get_code);
        assertEquals("手机号码有误，请重新输入", toast());
        assertNull(server.lastRequest("register/phone-code"));

        type(one, R.id.et_code, "123456");
        // The next button stays disabled while the terms box is unchecked, even with a code typed.
        assertFalse(one.findViewById(R.id.btn_next).isEnabled()); // terms not accepted yet
        ((CheckBox) one.findViewById(R.id.cb_read)).setChecked(true);
        // With no code requested for this phone, the check is refused locally and nothing is sent.
        click(one, R.id.btn_next);
        assertEquals("请先验证手机号...", toast());
        assertNull(server.lastRequest("register/check-code"));

        String phone = "13912340000";
        type(one, R.id.et_phone, phone);
        click(one, R.id.btn_get_code);
        waitUntil(() -> server.phoneCode(phone) != null && "验证码已发送，请注意查收...".equals(toast()));
        // The wrong code is chosen so that it always differs from the issued one.
        String wrong = server.phoneCode(phone).equals("000000") ? "111111" : "000000";
        type(one, R.id.et_code, wrong);
        click(one, R.id.btn_next);
        waitUntil(() -> "验证码错误".equals(toast()));
        // A refused code must not start step two.
        assertNull(shadowOf(one).getNextStartedActivity());
    }

    @Test
    public void nameAndPasswordRules() {
        // Step two is launched directly with the phone extra, so its rules are tested without step
        // one.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterTwoActivity.class)
                .putExtra("phone_num", "13700000001");
        RegisterTwoActivity two = launch(RegisterTwoActivity.class, intent);
        type(two, R.id.et_pwd, "secret7");
        type(two, R.id.et_sure_pwd, "secret7");
        // Matching passwords are not enough; without a name the button stays disabled.
        assertFalse(two.findViewById(R.id.btn_complete_register).isEnabled()); // no name
        type(two, R.id.et_name, "shorty");
        type(two, R.id.et_pwd, "12345");
        type(two, R.id.et_sure_pwd, "12345");
        click(two, R.id.btn_complete_register);
        assertEquals("密码长度必须大于6位数...", toast());
        type(two, R.id.et_pwd, "secret7");
        type(two, R.id.et_sure_pwd, "secret8");
        click(two, R.id.btn_complete_register);
        assertEquals("两次输入密码不一致", toast());
        // None of the rejected attempts may reach the register endpoint.
        assertNull(server.lastRequest("register"));
    }

    private static Activity waitStarted(Activity a) {
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return a;
    }
}
