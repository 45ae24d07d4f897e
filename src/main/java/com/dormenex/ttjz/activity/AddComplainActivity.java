/*
 * Collects a complaint about an order, whose id and title arrive in the launching Intent, with a
 * cause, a content text and optional photos from the camera or a photo picker. picPath holds the
 * chosen photos and picIds holds the server ids from the last upload; adding any photo clears
 * picIds, so the next submit uploads every photo again. On submit, photos without ids are first
 * posted in one multipart request, the returned ids fill picIds, and submitData(0) then posts the
 * complaint JSON. The progress dialog opened by the upload stays up through that post and is
 * closed in its onFinish.
 */
package com.dormenex.ttjz.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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

//添加投诉
public class AddComplainActivity extends BaseActivity {

    private EditText mEt_cause, mEt_content;
    private TextView mTv_order_name;
    private String mTitle;
    private Button mBtn_submit;
    private NoScrollGridView mGv_pic;
    /**
     * Local file paths in display order. The adapter is given this same list, so the grid follows
     * its changes after notifyDataSetChanged.
     */
    private ArrayList<String> picPath = new ArrayList<String>();
    /**
     * Empty means the current photos have no server ids yet, which sends onClick through
     * submitPic.
     */
    private ArrayList<Long> picIds = new ArrayList<Long>();
    private ChoosePicAdapter mAdapter;
    /**
     * Dialog order matters: onClick treats index 0 as the camera and any other index as the album
     * picker.
     */
    private String[] picType = {"相机", "相册"};
    /**
     * The album picker uses request code 0, so onActivityResult tells the two results apart by
     * code.
     */
    private static final int TAKEPICTURE_REQUESTCODE = 100;
    private String pictureFileName = "";
    private File outFile;  // 拍照用
    /**
     * outFile and mPictureName are set in takePicture and read back when the camera result
     * arrives.
     */
    private String mPictureName; //  拍照用
    private long mOrderId;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addcomplain);
        // Defaults to 0 when the Intent carries no "id" extra.
        mOrderId = getIntent().getLongExtra("id", 0);
        mTitle = getIntent().getStringExtra("name");
        initView();
    }

    private void initView() {
        initToolBar("投诉 ", 1, null);
        mTv_order_name = (TextView) findViewById(R.id.tv_order_name);
        mEt_cause = (EditText) findViewById(R.id.et_cause);
        mEt_content = (EditText) findViewById(R.id.et_content);
        mGv_pic = (NoScrollGridView) findViewById(R.id.gv_pic);
        mBtn_submit = (Button) findViewById(R.id.btn_submit);
        mBtn_submit.setOnClickListener(this);
        mTv_order_name.setText(mTitle);
        mAdapter = new ChoosePicAdapter(context, picPath);
        mGv_pic.setAdapter(mAdapter);
        mGv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                // The grid has one cell more than picPath. With two photos, positions 0 and 1 open
                // that photo's preview and position 2 opens the chooser.
                if (position == picPath.size()) {   // 选择添加按钮
                    DialogUtil.showListAlertDialog(context, "选择图片", picType, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            if (which == 0) {
                                takePicture();
                            } else {
                                // 从相册选择图片
                                Intent intent = new Intent(self, PhotoSelectorActivity.class);
                                startActivityForResult(intent, 0);
                            }
                        }
                    });
                } else {
                    // The preview gets the whole path list plus the tapped index.
                    Intent intent = new Intent(self, ShowAddPicActivity.class);
                    intent.putStringArrayListExtra("imagePaths", picPath);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Only runs when external storage is mounted; otherwise nothing happens and no message is
     * shown. The file is named from the current time in yyyyMMddHHmmss form plus .jpg under the
     * app root path.
     */
    public void takePicture() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {// 判断是否有SD卡
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            pictureFileName = AbDateUtil.getCurrentDate("yyyyMMddHHmmss") + ".jpg";
            outFile = new File(BaseApplication.getmAppRootFilePath(), pictureFileName);
            mPictureName = outFile.getAbsolutePath();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outFile));
            // 通过android.provider.MediaStore.EXTRA_OUTPUT参数指定图片输出地址，
            // 如果为空则会调用onActivityResult的data参数返回缩略图数据，以下分别指定了视频、图片质量，
            // 如果未指定EXTRA_OUTPUT参数，则在onActivityResult的data参数中返回指定质量的图片
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0.9);
            // 1024 * 1024 = 1,048,576 bytes.
            intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 1024 * 1024);
            startActivityForResult(intent, TAKEPICTURE_REQUESTCODE);
        }
    }
    
    // 使用ion上传图片
    private void submitPic() {
        // onClick calls this only when picPath is non-empty, so get(0) always has an element. This
        // dialog is closed by the failure branches below or by submitData's onFinish.
        DialogUtil.showProgressDialog(context, "正在提交...");
        String postUrl = "http://www.decor-service.example/app/api/c/img-upload";
        // A non-empty session string is appended straight onto the URL.
        if (!AbStrUtil.isEmpty(BaseApplication.getSession())) {
            postUrl += BaseApplication.getSession();
        }
        File oneFile = new File(picPath.get(0));
        // Every file goes under the same part name "upfile": the first one here and the rest in
        // the loop, all in one request.
        Builders.Any.M builder = Ion.with(self)
                .load(postUrl)
                .setMultipartFile("upfile", oneFile);
        for (int i = 1; i < picPath.size(); i++) {
            File file = new File(picPath.get(i));
            builder.setMultipartFile("upfile", file);
        }
        builder.asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        if (e == null) {
                            // picIds is rebuilt in the order of the server's data list.
                            ReturnResult.UpFileResult fileResult = mGson.fromJson(result, ReturnResult.UpFileResult.class);
                            if (fileResult.code == Config.SuccesCode) {
                                picIds.clear();
                                for (int i = 0; i < fileResult.data.size(); i++) {
                                    picIds.add(fileResult.data.get(i).imageId);
                                }
                                // Type 0 keeps submitData from opening a second dialog while this
                                // one is still showing.
                                submitData(0);
                            } else {
                                DialogUtil.cancelDialog();
                                AbToastUtil.showToast(self, fileResult.message);
                            }
                        } else {
                            DialogUtil.cancelDialog();
                            AbToastUtil.showToast(context, "请求失败...");
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Photos from the picker are appended after any earlier ones. Clearing picIds means the
        // next submit uploads the whole list again, earlier photos included.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            ArrayList<PhotoModel> photos = (ArrayList<PhotoModel>) data.getExtras().getSerializable("photos");
            for (PhotoModel p : photos) {
                picPath.add(p.getOriginalPath());
            }
            picIds.clear(); // 新添的图片随下次提交重新上传
            mAdapter.notifyDataSetChanged();
        }
        if (requestCode == TAKEPICTURE_REQUESTCODE) {
            if (resultCode == Activity.RESULT_OK) {
                picPath.add(mPictureName);
                picIds.clear();
                mAdapter.notifyDataSetChanged();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancelled capture leaves no photo, so the file reserved for it is deleted.
                pictureFileName = "";
                //删除已经创建的文件
                outFile.delete();
            } else {
                // Other result codes clear the name but leave outFile on disk.
                pictureFileName = "";
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_submit:
                // Checks run in order (cause, then content), and the first empty field is flagged
                // with a toast and nothing is sent.
                String cause = mEt_cause.getText().toString();
                String content = mEt_content.getText().toString();
                if (AbStrUtil.isEmpty(cause)) {
                    AbCommotUtil.errorToChange(context, mEt_cause);
                    AbToastUtil.showToast(context, "请输入投诉原因");
                } else if (AbStrUtil.isEmpty(content)) {
                    AbCommotUtil.errorToChange(context, mEt_content);
                    AbToastUtil.showToast(context, "请输入投诉内容");
                } else if (picIds.size() == 0) {   // 没有上传图片的情况
                    if (picPath.size() > 0) {
                        submitPic();
                    } else {
                        submitData(1);
                    }
                } else {   // 已经上传了图片
                    submitData(1);
                }
                break;
            default:
                break;
        }
    }
    
    // 提交数据
    private void submitData(final int type) {

        try {
            // type 1 makes onStart open the progress dialog; type 0 relies on the dialog that
            // submitPic left open.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("orderId", mOrderId);
            jsonObject.put("title", mEt_cause.getText().toString());
            jsonObject.put("content", mEt_content.getText().toString());
            // Joins the ids with commas and no trailing comma: ids 5, 9 and 12 give "5,9,12", and
            // an empty list gives "".
            String imgIds = "";
            for (int i = 0; i < picIds.size(); i++) {
                if (i == picIds.size() - 1) {
                    imgIds += picIds.get(i);
                } else {
                    imgIds += picIds.get(i) + ",";
                }
            }
            jsonObject.put("imgIds", imgIds);
            mSessionHttpUtil.postJson("http://www.decor-service.example/app/api/purview/decoration/complain-add", jsonObject, new HttpCallBack() {
                @Override
                public void onSuccess(String s) {
                    ReturnResult.CommonResult commonResult = mGson.fromJson(s, ReturnResult.CommonResult.class);
                    // On success the activity closes. Any other code shows the server message and
                    // stays open, keeping picIds for the next try.
                    if (commonResult.code == Config.SuccesCode) {
                        AbToastUtil.showToast(context, "提交成功,我们工作人员将尽快给您处理...");
                        finish();
                    } else {
                        AbToastUtil.showToast(context, commonResult.message);
                    }
                }

                @Override
                public void onFailed(NetroidError netroidError) {

                }

                @Override
                public void onStart() {
                    if (type == 1) {
                        DialogUtil.showProgressDialog(context, "正在提交...");
                    }
                }

                @Override
                public void onFinish() {
                    // Runs for both types, so it closes the dialog whichever path opened it.
                    DialogUtil.cancelDialog();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
    }
}
