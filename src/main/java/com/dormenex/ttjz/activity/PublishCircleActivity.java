/*
 * Lets the user publish a post with a title, a type, body text and optional pictures. Pictures
 * come from the camera or a photo picker; both return through onActivityResult into picPath, which
 * the grid adapter displays. On submit the fields are checked in turn. If there are pictures,
 * submitPic uploads them all in one multipart request and stores the returned image ids in picIds,
 * then calls submitData; otherwise submitData is called directly. submitData posts JSON holding
 * the ids joined by commas. On success, the chosen type string is posted on the EventBus and the
 * screen closes.
 */
package com.dormenex.ttjz.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbAnimationUtil;
import com.ab.util.AbCommotUtil;
import com.ab.util.AbDateUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.sellalin.base.callback.HttpCallBack;
import com.sellalin.base.util.DialogUtil;
import com.sellalin.base.widget.NoScrollGridView;
import com.duowan.mobile.netroid.NetroidError;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;
import com.dormenex.ttjz.R;
import com.dormenex.ttjz.adapter.ChoosePicAdapter;
import com.dormenex.ttjz.base.BaseActivity;
import com.dormenex.ttjz.base.BaseApplication;
import com.dormenex.ttjz.common.Config;
import com.dormenex.ttjz.common.ReturnResult;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 发布话题的界面
 */
public class PublishCircleActivity extends BaseActivity {

    private Button mBtn_submit;

    private RelativeLayout mRl_type;

    private NoScrollGridView mGv_pic;

    private EditText mEt_theme;

    private TextView mTv_type;

    private EditText mEt_content;

    /**
     * The same list object is handed to ChoosePicAdapter, so every add is followed by
     * notifyDataSetChanged to refresh the grid.
     */
    private ArrayList<String> picPath = new ArrayList<String>();

    /**
     * Filled only by a successful upload, and cleared first, so a retried publish does not keep
     * ids from an earlier upload.
     */
    private ArrayList<Long> picIds = new ArrayList<Long>();

    /**
     * typeName and typeType are parallel arrays indexed by typePosition: the entry at index 0 of
     * typeName is shown, and "newbie" at index 0 of typeType is what gets sent.
     */
    private String[] typeName = { "新手", "求助" };

    private String[] typeType = { "newbie", "ask" };

    private String[] picType = { "相机", "相册" };

    /**
     * Stays 0 until the type dialog sets it, and indexes typeType in submitData and
     * completeRelease.
     */
    private int typePosition;

    private ChoosePicAdapter mAdapter;

    /**
     * Absolute path of the file the camera is asked to write; it joins picPath only when the
     * camera returns RESULT_OK.
     */
    private String mPictureName;

    private String pictureFileName = "";

    private File outFile;

    /**
     * The photo picker uses request code 0, and this separate code lets onActivityResult tell the
     * two results apart.
     */
    private static final int TAKEPICTURE_REQUESTCODE = 100;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        initView();
    }

    private void initView() {
        initToolBar("发布", 1, null);
        mEt_theme = (EditText) findViewById(R.id.et_theme);
        mRl_type = (RelativeLayout) findViewById(R.id.rl_type);
        mEt_content = (EditText) findViewById(R.id.et_content);
        mTv_type = (TextView) findViewById(R.id.tv_type);
        mGv_pic = (NoScrollGridView) findViewById(R.id.gv_pic);
        mBtn_submit = (Button) findViewById(R.id.btn_submit);
        // Clicks on the type row and the submit button are both routed to this activity's onClick.
        mRl_type.setOnClickListener(this);
        mBtn_submit.setOnClickListener(this);
        mAdapter = new ChoosePicAdapter(context, picPath);
        mGv_pic.setAdapter(mAdapter);
        mGv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cell just past the last picture is treated as the add cell: with two
                // pictures, positions 0 and 1 open a preview and position 2 opens the source
                // chooser.
                if (position == picPath.size()) {
                    DialogUtil.showListAlertDialog(context, "选择图片", picType, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {// 照相
                                takePicture();
                            } else {// 相册
                                // Its result comes back with request code 0 and is read as a
                                // "photos" list in onActivityResult.
                                Intent intent = new Intent(self, PhotoSelectorActivity.class);
                                startActivityForResult(intent, 0);
                            }
                        }
                    });
                } else {
                    // 查看大图
                    Intent i = new Intent(self, ShowAddPicActivity.class);
                    // The preview receives the whole path list plus the tapped index, so it can
                    // start on that picture.
                    i.putStringArrayListExtra("imagePaths", picPath);
                    i.putExtra("position", position);
                    startActivity(i);
                }
            }
        });

    }

    public void takePicture() {
        // When external storage is not mounted, nothing is launched and no message is shown.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 加上文件名
            pictureFileName = AbDateUtil.getCurrentDate("yyyyMMddHHmmss") + ".jpg";
            // The name is the current time formatted as yyyyMMddHHmmss plus ".jpg", placed under
            // the application's root file path.
            outFile = new File(BaseApplication.getmAppRootFilePath(), pictureFileName);
            mPictureName = outFile.getAbsolutePath();
            // EXTRA_OUTPUT makes the camera write the full image to outFile, so onActivityResult
            // reads the picture from mPictureName rather than from the returned intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outFile)); // 文件保存的路径+文件类型
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0); // 设置图片质量，0：较低
            startActivityForResult(intent, TAKEPICTURE_REQUESTCODE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:// 点击发布了
                // The checks run in order and stop at the first empty field: title, then type
                // text, then content.
                if (AbStrUtil.isEmpty(mEt_theme.getText().toString())) {
                    AbToastUtil.showToast(self, "请填写主题...");
                    AbCommotUtil.errorToChange(self, mEt_theme);
                }
                else if (AbStrUtil.isEmpty(mTv_type.getText().toString())) {
                    AbToastUtil.showToast(self, "请选择类型...");
                    AbAnimationUtil.playViewShakeX(self, mTv_type);
                }
                else if (AbStrUtil.isEmpty(mEt_content.getText().toString())) {
                    AbToastUtil.showToast(self, "请填写内容...");
                    AbCommotUtil.errorToChange(self, mEt_content);
                }
                else {//先上传图片
                    // Without pictures, submitData(0) opens its own progress dialog; with
                    // pictures, submitPic opens it and later calls submitData(1), which reuses it.
                    if (picPath.size() == 0) {//直接提交数据
                        submitData(0);
                    }
                    else {
                        submitPic();
                    }
                }
                break;

            case R.id.rl_type:// 点击选择类型
                DialogUtil.showListAlertDialog(context, "发布类型", typeName, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row, so it indexes typeName for display and is kept
                        // to index typeType later.
                        mTv_type.setText(typeName[which]);
                        typePosition = which;
                    }
                });
                break;
        }

    }

    /**
     * 先上传图片
     */
    private void submitPic() {
        DialogUtil.showProgressDialog(context, "正在发布...");
        String postUrl = "http://api.example/app/api/c/img-upload";
        // The session string is appended directly to the upload URL, and only when it is
        // non-empty.
        if (!AbStrUtil.isEmpty(BaseApplication.getSession())) {
            postUrl += BaseApplication.getSession();
        }
        File oneFile = new File(picPath.get(0));
        // The first file starts the multipart builder; the loop adds the rest under the same part
        // name "upfile", so one request carries every picture.
        Builders.Any.M builder = Ion.with(self).load(postUrl).setMultipartFile("upfile", oneFile);
        for (int i = 1; i < picPath.size(); i++) {
            File file = new File(picPath.get(i));
            builder.setMultipartFile("upfile", file);
        }
        builder.asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                if (e == null) {
                    Log.e("图片上传返回", result);
                    ReturnResult.UpFileResult fileResult = mGson.fromJson(result, ReturnResult.UpFileResult.class);
                    // Image ids are copied in the order the server returns them in data.
                    if (fileResult.code == Config.SuccesCode) {
                        picIds.clear();
                        for (int i = 0; i < fileResult.data.size(); i++) {
                            picIds.add(fileResult.data.get(i).imageId);
                        }
                        // Passing 1 keeps the dialog opened above instead of opening a second one;
                        // submitData's onFinish closes it.
                        submitData(1);
                    }
                    else {
                        // submitData is not reached on this path, so the dialog has to be closed
                        // here.
                        DialogUtil.cancelDialog();
                        AbToastUtil.showToast(self, fileResult.message);
                    }
                }
                else {
                    DialogUtil.cancelDialog();
                    AbToastUtil.showToast(context, "请求失败...");
                }
            }

        });
    }

    /**
     * 提交发布数据
     *
     * @param type 是否显示提示框
     */
    private void submitData(final int type) {
        try {
            JSONObject releaseJson = new JSONObject();
            releaseJson.put("title", mEt_theme.getText().toString());
            releaseJson.put("type", typeType[typePosition]);
            releaseJson.put("content", mEt_content.getText().toString());
            // With ids 12 and 15 the loop builds "12,15"; with no ids, the imgIds key is left out
            // entirely.
            if (picIds.size() > 0) {
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < picIds.size(); i++) {
                    if(i!=0){
                        buffer.append(",");
                    }
                    buffer.append(picIds.get(i));
                }
                releaseJson.put("imgIds", buffer.toString());
            }
            mSessionHttpUtil.postJson("http://api.example/app/api/circle/circle-add", releaseJson, new HttpCallBack() {
                @Override
                public void onSuccess(String result) {
                    ReturnResult.CommonResult releaseResult = mGson.fromJson(result, ReturnResult.CommonResult.class);
                    if (releaseResult.code == Config.SuccesCode) {
                        // Sends the typeType value for the chosen position, for example "ask" when
                        // the second entry was picked.
                        completeRelease(PublishCircleActivity.this.typeType[PublishCircleActivity.this.typePosition]);
                    }
                    else {
                        AbToastUtil.showToast(self, releaseResult.message);
                    }
                }


                @Override
                public void onStart() {
                    // Only the no-picture path opens the dialog here, because with pictures it is
                    // already showing from submitPic.
                    if (type==0) {
                        DialogUtil.showProgressDialog(context, "正在发布...");
                    }
                }

                @Override
                public void onFinish() {
                    // Runs after success or failure and closes whichever dialog is open, including
                    // the one opened during the upload.
                    DialogUtil.cancelDialog();
                }

                @Override
                public void onFailed(NetroidError error) {
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发布成功
     *
     * @param type 对应的type值
     */
    private void completeRelease(String type) {
        // The bare type string is the event payload, so subscribers for String receive it before
        // this screen finishes.
        EventBus.getDefault().post(type);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker results are appended, so repeated picks add to the pictures already chosen.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            ArrayList<PhotoModel> list = (ArrayList<PhotoModel>) data.getExtras().getSerializable("photos");
            for (PhotoModel photoModel : list) {
                picPath.add(photoModel.getOriginalPath());
            }
            mAdapter.notifyDataSetChanged();
        }
        if (requestCode == TAKEPICTURE_REQUESTCODE) {
            if (resultCode == RESULT_OK) {
                picPath.add(mPictureName);
                mAdapter.notifyDataSetChanged();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // On cancel the prepared file is deleted and the path is never added to picPath.
                pictureFileName = "";
                outFile.delete();
            } else {
                pictureFileName = "";
            }
        }
    }
}
