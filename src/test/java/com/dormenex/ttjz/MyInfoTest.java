/*
 * Tests the user info screen of a logged-in user: the city chosen through the province and city
 * lists, a portrait taken from the gallery and cropped, uploaded and set, and changes of phone and
 * password. openMyInfo waits until Mine shows the expected user name, then opens the info screen
 * and waits for the same name there. The last test seeds a stored account and password so that the
 * main screen logs in as a second user whose data the other tests leave alone.
 */
package com.dormenex.ttjz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.util.AbSharedUtil;
import com.dormenex.ttjz.activity.ChangePhoneOneActivity;
import com.dormenex.ttjz.activity.ChangePwdActivity;
import com.dormenex.ttjz.activity.ChooseCityActivity;
import com.dormenex.ttjz.activity.ChooseProActivity;
import com.dormenex.ttjz.activity.MainActivity;
import com.dormenex.ttjz.activity.UserInfoActivity;
import com.dormenex.ttjz.base.BaseApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import apistub.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 13: my info shown; changing the city, the portrait, the phone and the password. */
public class MyInfoTest extends AppTestBase {

    @Test
    public void infoShownThenCityChosenByProvince() throws Exception {
        UserInfoActivity info = openMyInfo(loggedIn(), "demo");
        assertEquals("北京", text(info, R.id.tv_city));
        assertEquals(ApiServer.DEMO_PHONE, text(info, R.id.tv_user_phone));
        assertEquals("120", text(info, R.id.tv_integral));

        click(info, R.id.rl_city);
        ChooseProActivity pro = next(info, ChooseProActivity.class);
        ListView provinces = (ListView) pro.findViewById(R.id.lv_pro);
        // The province list fills from the server; nine rows mean it has arrived.
        waitUntil(() -> provinces.getCount() == 9);
        shadowOf(provinces).performItemClick(4); // 广东省
        ChooseCityActivity city = next(pro, ChooseCityActivity.class);
        ListView cities = (ListView) city.findViewById(R.id.lv_pro);
        waitUntil(() -> cities.getCount() == 3); // 广州 深圳 东莞
        // The second row of that province's cities is the one tapped next.
        assertEquals("深圳", ((AllCityInfo) cities.getItemAtPosition(1)).getName());
        shadowOf(cities).performItemClick(1);
        // Choosing a city updates the info screen and closes both chooser screens.
        waitUntil(() -> "深圳".equals(text(info, R.id.tv_city)));
        assertTrue(city.isFinishing() && pro.isFinishing());
    }

    @Test
    public void croppedPortraitIsUploadedThenSet() throws Exception {
        MainActivity main = loggedIn();
        UserInfoActivity info = openMyInfo(main, "demo");
        click(info, R.id.rl_portrait);
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        // The second dialog item picks from the gallery, which asks for content and expects a
        // result back.
        shadowOf(choose).clickOnItem(1); // 相册
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, crop.intent.getAction());
        // the cropper writes the picture where the screen's CropParams points
        File out = new File(info.getCropParams().uri.getPath());
        // The folder may not exist yet, and ImageIO.write does not create folders.
        out.getParentFile().mkdirs();
        // An 8 by 8 JPEG is enough to stand for the cropped picture.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", out);
        TextView minePoints = (TextView) main.findViewById(R.id.tv_points), infoPoints =
                (TextView) info.findViewById(R.id.tv_integral);
        // Both points fields are blanked so that seeing 120 in them again proves the user was
        // reloaded after the change.
        minePoints.setText("");
        infoPoints.setText("");
        // Delivering the result as the gallery would starts the upload and then the portrait
        // change.
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        waitUntil(() -> server.lastRequest("purview/user/edit-portrait") != null);
        // The upload request carries upfile 1.
        assertEquals(1, server.lastRequest("c/img-upload").get("upfile").getAsInt());
        // The upload sends the session as its query string, the session value without its leading
        // "?".
        assertEquals("?" + server.lastQuery("c/img-upload"), BaseApplication.getSession());
        long id = server.lastRequest("purview/user/edit-portrait").get("portraitId").getAsLong();
        // both the info screen and Mine show the user again, with the new portrait
        waitUntil(() -> "120".equals(infoPoints.getText().toString()) && "120".equals(minePoints.getText().toString()));
        // the stand-in names an upload after its id and the sent file's type: the id is the uploaded picture's
        assertTrue(BaseApplication.getUserInfos().getUrl().endsWith("/" + id + ".jpg"));
    }

    @Test
    public void phoneChangedByCodeAndPasswordByOldOne() throws Exception {
        // With these stored, the main screen logs in as this account on launch, and the demo
        // account's data stays as it was.
        AbSharedUtil.putString(RuntimeEnvironment.getApplication(), "account", "13900000001");
        AbSharedUtil.putString(RuntimeEnvironment.getApplication(), "pwd", "654321");
        MainActivity main = launch(MainActivity.class); // another account, so the ready one stays as seeded
        waitUntil(BaseApplication::isLogin);
        UserInfoActivity info = openMyInfo(main, "xiaoli");

        click(info, R.id.rl_user_phone);
        ChangePhoneOneActivity phone = next(info, ChangePhoneOneActivity.class);
        String newPhone = "13700001111";
        type(phone, R.id.et_phone, newPhone);
        click(phone, R.id.btn_get_code);
        // Both the code being issued and its toast are waited for, since the code is read back
        // next.
        waitUntil(() -> server.phoneCode(newPhone) != null && "验证码已发送，请注意查收...".equals(toast()));
        type(phone, R.id.et_code, server.phoneCode(newPhone));
        // The change is confirmed from the toolbar, not from a button in the form.
        click(phone, R.id.toolbar_tv_next);
        waitUntil(phone::isFinishing);
        assertEquals("修改成功", toast());
        waitUntil(() -> newPhone.equals(text(info, R.id.tv_user_phone)));

        click(info, R.id.rl_change_pwd);
        ChangePwdActivity pwd = next(info, ChangePwdActivity.class);
        type(pwd, R.id.et_old_psw, "000000");
        type(pwd, R.id.et_new_psw, "xiaoli77");
        type(pwd, R.id.et_sure_pwd, "xiaoli77");
        click(pwd, R.id.btn_submit);
        // A wrong old password is refused by the server, and the screen stays open for another
        // try.
        waitUntil(() -> "原密码错误".equals(toast()));
        assertFalse(pwd.isFinishing());
        type(pwd, R.id.et_old_psw, "654321");
        click(pwd, R.id.btn_submit);
        waitUntil(pwd::isFinishing);
        assertEquals("修改成功...", toast());
        // The stored password follows the change, so a later automatic login uses the new one.
        assertEquals("xiaoli77", AbSharedUtil.getString(pwd, "pwd"));
    }

    /** Mine tab once it shows the user, then the info row, waiting until that screen shows the user too. */
    private static UserInfoActivity openMyInfo(MainActivity main, String name) throws Exception {
        // The tab is opened before the pager's fifth item is read, so its view exists.
        click(main, R.id.iv_mine);
        TextView mine = (TextView) ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.main_pager))
                .getAdapter()).getItem(4).getView().findViewById(R.id.tv_name);
        waitUntil(() -> name.equals(mine.getText().toString()));
        main.findViewById(R.id.ll_mine_info).performClick();
        UserInfoActivity info = next(main, UserInfoActivity.class);
        // The info screen loads the user itself, so the name there is waited for too.
        waitUntil(() -> name.equals(text(info, R.id.tv_name)));
        return info;
    }
}
