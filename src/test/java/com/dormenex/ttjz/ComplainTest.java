/*
 * Drives the complaint screen opened from the first decoration order, from a first submit whose
 * picture upload lands but whose complaint fails to a second submit that succeeds. pickPhoto adds
 * one picture through the grid's add tile, the chooser dialog and a faked picker result. The test
 * checks the validation toasts and reads the recorded server requests to see what was sent on each
 * submit. A temporary proxy port is what makes the first complaint fail.
 */
package com.dormenex.ttjz;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dormenex.ttjz.activity.AddComplainActivity;
import com.dormenex.ttjz.activity.DecorationListActivity;
import com.dormenex.ttjz.base.BaseApplication;
import com.google.gson.JsonObject;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 24: a complaint about the order, with a photo. */
public class ComplainTest extends AppTestBase {

    /** Taps the add tile of the screen's picture grid, picks 相册 and returns one real picture from the picker. */
    static void pickPhoto(Activity screen) throws Exception {
        // The add tile is taken to be the grid's last item, so its position is count minus one:
        // with no pictures yet the grid holds only that tile, count 1, position 0.
        AdapterView<?> grid = (AdapterView<?>) screen.findViewById(R.id.gv_pic);
        int add = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getChildAt(add), add, 0);
        // Index 1 is the second entry of the chooser dialog that the tile opened.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PhotoSelectorActivity.class.getName(), picker.intent.getComponent().getClassName());
        // A real 40 by 30 PNG is written so the path handed back names a file that exists and can
        // be decoded and uploaded.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
        ArrayList<PhotoModel> photos = new ArrayList<>();
        photos.add(new PhotoModel(photo.getAbsolutePath()));
        // The result answers the intent the screen started and carries the PhotoModel list under
        // "photos"; idling the main looper lets the screen handle it.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("photos", photos));
        shadowOf(Looper.getMainLooper()).idle();
        // One item more: with add at 0 the grid goes from 1 item to 2, the new picture plus the
        // add tile.
        assertEquals(add + 2, grid.getAdapter().getCount());
    }

    @Test
    public void complaintWithAPhotoUploadsItThenSendsItsId() throws Exception {
        DecorationListActivity decorations = DecorationTest.openDecorationList();
        ExpandableListView elv = (ExpandableListView) decorations.findViewById(R.id.elv_list);
        DecorationTest.child(elv, 0, 0).findViewById(R.id.btn_complaint).performClick();
        AddComplainActivity complain = next(decorations, AddComplainActivity.class);
        assertEquals("华润新域3号楼502装修", ((TextView) complain.findViewById(R.id.tv_order_name)).getText().toString());
        pickPhoto(complain);
        click(complain, R.id.btn_submit);
        assertEquals("请输入投诉原因", toast());
        type(complain, R.id.et_cause, "墙面开裂");
        click(complain, R.id.btn_submit);
        assertEquals("请输入投诉内容", toast());
        type(complain, R.id.et_content, "客厅墙面出现裂缝");
        // the picture goes up, then the complaint itself fails to reach the server
        complain.findViewById(R.id.btn_submit).performClick();
        // Polls at most 750 times 20 ms, about 15 seconds, for the upload to reach the server.
        for (int i = 0; i < 750 && server.lastRequest("c/img-upload") == null; i++) {
            Thread.sleep(20); // the upload's answer waits on the main thread, so the complaint is not sent yet
        }
        String port = System.getProperty("http.proxyPort");
        // While the proxy port is 1, the complaint request that follows the upload cannot connect,
        // which gives the failure toast; the finally restores the saved port so later requests
        // reach the test server.
        System.setProperty("http.proxyPort", "1");
        try {
            waitUntil(() -> "请求失败...".equals(toast()));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // upfile counts the pictures in that upload: one.
        assertEquals(1, server.lastRequest("c/img-upload").get("upfile").getAsInt());
        // a second picture added after that goes up with the first on the next submit
        pickPhoto(complain);
        click(complain, R.id.btn_submit);
        waitUntil(complain::isFinishing);
        assertEquals("提交成功,我们工作人员将尽快给您处理...", toast());
        // The upload's query is the session string after a question mark.
        assertEquals(BaseApplication.getSession(), "?" + server.lastQuery("c/img-upload"));
        // The second upload carries two pictures, the earlier one again and the new one.
        assertEquals(2, server.lastRequest("c/img-upload").get("upfile").getAsInt());
        JsonObject sent = server.lastRequest("purview/decoration/complain-add");
        assertEquals(1, sent.get("orderId").getAsLong());
        assertEquals("墙面开裂", sent.get("title").getAsString());
        assertEquals("客厅墙面出现裂缝", sent.get("content").getAsString());
        // imgIds holds two numeric ids joined by a comma, one per picture.
        assertTrue(sent.toString(), sent.get("imgIds").getAsString().matches("\\d+,\\d+"));
    }
}
