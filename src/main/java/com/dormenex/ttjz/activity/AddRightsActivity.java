/*
 * Collects a rights-claim form: name, phone, one of the user's orders fetched from the server when
 * the screen opens, cause, demand and at least one picture from the camera or a gallery picker.
 * The order list is loaded into listData, shown as titles in a picker, and mOrderPosition records
 * the chosen index. submit checks the fields in a fixed order, then either uploads every picture
 * in one multipart request or goes straight to the form post. After an upload, the returned image
 * ids are kept in picIds and sent as one comma-joined string with the form. picPath backs the
 * picture grid, and picIds is cleared whenever a picture is added, so the next submit uploads the
 * whole set again.
 */
package com.dormenex.ttjz.activity;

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
import android.widget.ScrollView;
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
import com.dormenex.ttjz.entity.DecorateList;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddRightsActivity extends BaseActivity{
    private EditText mEt_name;
    private EditText mEt_phone;
    private TextView mTv_order;
    private EditText mEt_cause;
    private EditText mEt_demand;
    private NoScrollGridView mGv_pic;
    private Button mBtn_submit;
    private TextView mTv_no;
    private ScrollView mSv_yes;

    /**
     * Absolute file paths of the chosen pictures, in grid order; handed to ChoosePicAdapter at
     * creation, so every change here is followed by notifyDataSetChanged.
     */
    private java.util.ArrayList<String> picPath = new java.util.ArrayList<String>();
    /**
     * Server image ids from the last successful upload; an empty list tells submit that the
     * pictures must be uploaded before the form is posted.
     */
    private java.util.ArrayList<Long> picIds = new java.util.ArrayList<Long>();
    private ChoosePicAdapter mAdapter;
    /**
     * Request code for the camera result; the gallery picker uses request code 0, and
     * onActivityResult tells them apart by these values.
     */
    private static final int TAKEPICTURE_REQUESTCODE = 100;
    private String[] picType = {"相机", "相册"};

    /**
     * Set by takePicture and read again in onActivityResult once the camera returns: the file is
     * deleted on cancel, and its path is added on success.
     */
    private File outFile;
    private String mPictureName;
    private String pictureFileName = "";
    private List<DecorateList> listData;
    /**
     * -1 until an order is picked in the order dialog, then an index into listData; submit rejects
     * -1 and submitData reads listData at this index.
     */
    private int mOrderPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addrights);
        // Created before intiData so the request callback and the order dialog always have a list
        // to fill and read, even before any response.
        listData = new ArrayList<>();
        initView();
        intiData();
    }

    private void initView() {
        initToolBar("申请维权", 1, null);
        mEt_name = (EditText) findViewById(R.id.et_name);
        mEt_phone = (EditText) findViewById(R.id.et_phone);
        mTv_order = (TextView) findViewById(R.id.tv_order);
        mEt_cause = (EditText) findViewById(R.id.et_cause);
        mEt_demand = (EditText) findViewById(R.id.et_demand);
        mGv_pic = (NoScrollGridView) findViewById(R.id.gv_pic);
        mBtn_submit = (Button) findViewById(R.id.btn_submit);
        mTv_no = (TextView) findViewById(R.id.tv_no);
        mSv_yes = (ScrollView) findViewById(R.id.sv_yes);

        mTv_order.setOnClickListener(this);
        mBtn_submit.setOnClickListener(this);


        mAdapter = new ChoosePicAdapter(context, picPath);
        mGv_pic.setAdapter(mAdapter);
        mGv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position just past the last picture acts as the add slot: with two
                // pictures, positions 0 and 1 open the preview and position 2 opens the
                // camera-or-gallery chooser.
                if (position == picPath.size()) {
                    DialogUtil.showListAlertDialog(context, "选择图片", picType, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Index 0 is the first entry of picType (camera); any other choice
                            // opens the gallery picker with request code 0.
                            if (which == 0) {
                                takePicture();
                            } else {
                                Intent intent = new Intent(self, PhotoSelectorActivity.class);
                                startActivityForResult(intent, 0);
                            }
                        }
                    });

                } else {

                    // The preview gets the full path list plus the tapped index so it can open on
                    // that picture.
                    Intent intent = new Intent(self, ShowAddPicActivity.class);
                    intent.putStringArrayListExtra("imagePaths", picPath);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            }

        });
    }

    /**
     * Posts an empty JSON body to fetch the user's orders; the progress dialog spans onStart to
     * onFinish, and onFailed does nothing, so the views keep their layout state on a network
     * failure.
     */
    private void intiData() {
        try {
            JSONObject decorateJson = new JSONObject();
            mSessionHttpUtil.postJson("http://www.home-service.example/app/api/purview/decoration/my-decoration-list", decorateJson, new HttpCallBack() {
                @Override
                public void onSuccess(String result) {
                    ReturnResult.DecorateListResult decorateListResult = mGson.fromJson(result, ReturnResult.DecorateListResult.class);
                    if (decorateListResult.code == Config.SuccesCode) {
                        listData.clear();
                        listData.addAll(decorateListResult.data);
                        // An empty order list shows the tv_no view and hides the form, as an error
                        // code does, so a form is only reachable when at least one order exists.
                        if (listData.size() == 0) {
                            mTv_no.setVisibility(View.VISIBLE);
                            mSv_yes.setVisibility(View.GONE);
                        } else {
                            mTv_no.setVisibility(View.GONE);
                            mSv_yes.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mTv_no.setVisibility(View.VISIBLE);
                        mSv_yes.setVisibility(View.GONE);
                        AbToastUtil.showToast(self, decorateListResult.message);
                    }
                }

                @Override
                public void onStart() {
                    DialogUtil.showProgressDialog(context, "正在查询...");
                }

                @Override
                public void onFinish() {
                    DialogUtil.cancelDialog();
                }

                @Override
                public void onFailed(NetroidError error) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless external storage is mounted. The file is named after the current time to
     * the second plus ".jpg" in the app root folder, so two shots in the same second get the same
     * name.
     */
    public void takePicture() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            pictureFileName = AbDateUtil.getCurrentDate("yyyyMMddHHmmss") + ".jpg";

            outFile = new File(BaseApplication.getmAppRootFilePath(), pictureFileName);
            mPictureName = outFile.getAbsolutePath();
            // With EXTRA_OUTPUT the camera writes the full image to outFile, and onActivityResult
            // adds that path rather than reading image data from the result intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outFile));

            // MediaStore.EXTRA_VIDEO_QUALITY  作用是限制视频质量
            // 还有一个参数是MediaStore.EXTRA_DURATION_LIMIT ，作用是限制视频录制的时间
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0.9);
            // 限制视频大小的参数(传过去的是视频大小的最大值，单位是byte,超过后，视频无法录制）
            intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 1048576);
            startActivityForResult(intent, TAKEPICTURE_REQUESTCODE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_submit:
                submit();
                break;

            case R.id.tv_order:
                // Titles are built in listData order, so the dialog's which index maps straight
                // back into listData; with an empty list the dialog has no entries.
                String[] orderName = null;
                orderName = new String[listData.size()];
                for (int i = 0; i < listData.size(); i++) {
                    orderName[i] = listData.get(i).title;
                }
                DialogUtil.showListAlertDialog(context, "订单选择", orderName, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mOrderPosition = which;
                        mTv_order.setText(listData.get(mOrderPosition).title);
                    }
                });
                break;
        }
    }

    /**
     * Stops at the first failing check with a toast and a highlight or shake. If every field is
     * valid, it uploads first when no ids are cached, or posts the form directly with type 1 when
     * the ids from an earlier upload are still valid.
     */
    private void submit() {
        String name = mEt_name.getText().toString();
        String phone = mEt_phone.getText().toString();
        String cause = mEt_cause.getText().toString();
        String demand = mEt_demand.getText().toString();
        if (AbStrUtil.isEmpty(name)) {
            AbToastUtil.showToast(self, "请输入您的名字...");
            AbCommotUtil.errorToChange(context, mEt_name);
        } else if (AbStrUtil.isEmpty(phone)) {
            AbToastUtil.showToast(self, "请输入您的手机号码...");
            AbCommotUtil.errorToChange(context, mEt_phone);
        } else if (!AbStrUtil.isMobileNo(phone)) {
            AbToastUtil.showToast(self, "手机号码有误...");
            AbCommotUtil.errorToChange(context, mEt_phone);
        } else if (mOrderPosition == -1) {
            AbToastUtil.showToast(self, "请选择维权订单...");
            AbAnimationUtil.playViewShakeX(context, mTv_order);
        } else if (AbStrUtil.isEmpty(cause)) {
            AbToastUtil.showToast(self, "请输入您的维权原因...");
            AbCommotUtil.errorToChange(context, mEt_cause);
        } else if (AbStrUtil.isEmpty(demand)) {
            AbToastUtil.showToast(self, "请输入您的要求...");
            AbCommotUtil.errorToChange(context, mEt_demand);
        } else if (picPath.size() == 0) {
            AbToastUtil.showToast(self, "请添加图片说明...");
        } else if (picIds.size() == 0) {
            submitPic();
        } else {
            submitData(1);
        }
    }

    /**
     * Shows its own progress dialog and leaves it open on success, handing over to submitData(0);
     * on an error code or a request exception it closes the dialog and shows a toast.
     */
    private void submitPic() {
        DialogUtil.showProgressDialog(context, "正在提交...");
        String postUrl = "http://www.home-service.example/app/api/c/img-upload";
        // A non-empty session string is appended directly to the upload URL.
        if (!AbStrUtil.isEmpty(BaseApplication.getSession())) {
            postUrl += BaseApplication.getSession();
        }
        // The first file starts the builder and the loop adds the rest under the same part name
        // "upfile"; picPath is never empty here because submit rejects an empty list first.
        File oneFile = new File(picPath.get(0));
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
                            ReturnResult.UpFileResult fileResult = mGson.fromJson(result, ReturnResult.UpFileResult.class);
                            if (fileResult.code == Config.SuccesCode) {
                                // Replaces any old ids with those returned, in response order,
                                // before the form is posted.
                                picIds.clear();
                                for (int i = 0; i < fileResult.data.size(); i++) {
                                    picIds.add(fileResult.data.get(i).imageId);
                                }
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

    /**
     * type 0 means an upload has just run and its progress dialog is still showing; type 1 means a
     * direct post, so onStart must open the dialog.
     */
    private void submitData(final int type) {
        String name = mEt_name.getText().toString();
        String phone = mEt_phone.getText().toString();
        String cause = mEt_cause.getText().toString();
        String demand = mEt_demand.getText().toString();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", name);
            jsonObject.put("phone", phone);
            jsonObject.put("cause", cause);
            jsonObject.put("demand", demand);
            // The order id comes from the entry picked in the dialog; submit guarantees
            // mOrderPosition is not -1.
            jsonObject.put("orderId", listData.get(mOrderPosition).id);
            String imgIds = "";
            // Ids are joined without a trailing comma: ids 7, 9 and 12 give "7,9,12", and an empty
            // picIds gives an empty string.
            for (int i = 0; i < picIds.size(); i++) {
                if (i == picIds.size() - 1) {
                    imgIds += picIds.get(i);
                } else {
                    imgIds += picIds.get(i) + ",";
                }
            }
            jsonObject.put("imgIds", imgIds);
            mSessionHttpUtil.postJson("http://www.home-service.example/app/api/purview/service/rights-add", jsonObject, new HttpCallBack() {
                @Override
                public void onSuccess(String result) {
                    ReturnResult.CommonResult commonResult = mGson.fromJson(result, ReturnResult.CommonResult.class);
                    // Only a success code closes the screen; any other code leaves the form filled
                    // in for another try.
                    if (commonResult.code == Config.SuccesCode) {
                        AbToastUtil.showToast(context, "提交成功,我们的公司人员将会尽快以您联系.");
                        finish();
                    } else {
                        AbToastUtil.showToast(context, commonResult.message);
                    }
                }

                @Override
                public void onStart() {
                    // after an image upload the progress dialog is already showing
                    if (type != 0) {
                        DialogUtil.showProgressDialog(context, "正在提交...");
                    }
                }

                @Override
                public void onFinish() {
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Gallery result: each chosen photo's original path is appended in the order returned
        // under the "photos" extra.
        if (0 == requestCode && resultCode == RESULT_OK) {
            ArrayList<PhotoModel> photos = (ArrayList<PhotoModel>) data.getExtras().getSerializable("photos");
            for (PhotoModel model : photos) {
                picPath.add(model.getOriginalPath());
            }
            picIds.clear(); // the added pictures go up with the rest on the next submit
            mAdapter.notifyDataSetChanged();
        }
        // Camera result: success appends the path prepared in takePicture; cancel clears the name
        // and deletes the prepared file; any other code clears the name only.
        if (TAKEPICTURE_REQUESTCODE == requestCode) {
            if (resultCode == RESULT_OK) // success
            {
                picPath.add(mPictureName);
                picIds.clear();
                mAdapter.notifyDataSetChanged();
            } else if (resultCode == RESULT_CANCELED) // cancel
            {
                pictureFileName = "";
                outFile.delete();
            } else // failed
            {
                pictureFileName = "";
            }
        }
    }
}
