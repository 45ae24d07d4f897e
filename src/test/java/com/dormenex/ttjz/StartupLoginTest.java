/*
 * Checks how the app gets and keeps a session. Without a saved account, launching alone sends
 * demo-logon and fills the session while isLogin stays false. The next call's query is then that
 * session without its leading character. With a saved account, the logon body carries phone,
 * password and role, and the Mine tab shows the user. When a call goes out with a session the
 * server does not know, the app logs on again with the saved account and repeats the call with the
 * new session. When that logon fails, its error appears as a toast.
 */
package com.dormenex.ttjz;

import android.widget.TextView;

import com.ab.util.AbSharedUtil;
import com.dormenex.ttjz.activity.DecorationListActivity;
import com.dormenex.ttjz.activity.MainActivity;
import com.dormenex.ttjz.base.BaseApplication;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import apistub.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

/** Job 2: the sign-in at start-up (demo session, or the saved account), and the rule that code 2000 logs in again. */
public class StartupLoginTest extends AppTestBase {


    @Test
    public void withoutSavedAccountDemoSessionIsKeptAndSentOnNextCall() throws Exception {
        MainActivity main = launch(MainActivity.class);
        waitUntil(() -> !BaseApplication.getSession().isEmpty());
        assertNotNull(server.lastRequest("demo-logon"));
        assertFalse(BaseApplication.isLogin());

        click(main, R.id.iv_mine);
        assertEquals("未登录", name(main));
        click(main, R.id.iv_diy);              // the DIY tab loads its designs: the next call
        waitUntil(() -> server.lastQuery("diy/design-list") != null);
        // getSession holds '?' before the query text, so substring(1) is exactly what the server
        // saw.
        assertEquals(BaseApplication.getSession().substring(1), server.lastQuery("diy/design-list"));
    }

    @Test
    public void savedAccountLogsInAndMineTabShowsTheUser() {
        MainActivity main = loggedIn();
        JsonObject logon = server.lastRequest("logon");
        assertEquals(ApiServer.DEMO_PHONE, logon.get("account").getAsString());
        assertEquals(ApiServer.DEMO_PASSWORD, logon.get("password").getAsString());
        assertEquals("user", logon.get("role").getAsString());

        click(main, R.id.iv_mine);
        waitUntil(() -> "demo".equals(name(main))
                && "120".equals(((TextView) main.findViewById(R.id.tv_points)).getText().toString()));
    }

    @Test
    public void code2000LogsInAgainAndRepeatsTheCall() throws Exception {
        MainActivity main = loggedIn();
        click(main, R.id.iv_mine);
        // settle lets the Mine tab's own calls finish first, so the stale session meets only the
        // decoration list call.
        settle();
        BaseApplication.setSession("stale");   // the server no longer knows this session
        click(main, R.id.rl_mine_mydecoration);
        DecorationListActivity list = next(main, DecorationListActivity.class);
        waitUntil(() -> texts(list.findViewById(R.id.elv_list)).contains("华润新域3号楼502装修"));
        // The re-logon itself goes out with the stale session in its query and the saved phone in
        // its body.
        assertEquals("session=stale", server.lastQuery("logon"));
        assertEquals(ApiServer.DEMO_PHONE, server.lastRequest("logon").get("account").getAsString());
        // The session moved on from the stale one, and the repeated list call carried the new
        // value.
        assertNotEquals("?session=stale", BaseApplication.getSession());
        assertEquals(BaseApplication.getSession().substring(1),
                server.lastQuery("purview/decoration/my-decoration-list"));

        // the re-login fails: its answer goes to the screen, which shows the message
        AbSharedUtil.putString(RuntimeEnvironment.getApplication(), "pwd", "wrong1");
        // With a wrong saved password and a second unknown session, the list's call triggers a
        // re-logon that fails.
        BaseApplication.setSession("stale2");
        launch(DecorationListActivity.class);
        waitUntil(() -> "账号或密码错误".equals(toast()));
    }

    private static String name(MainActivity main) {
        return ((TextView) main.findViewById(R.id.tv_name)).getText().toString();
    }
}
