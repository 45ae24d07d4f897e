/*
 * Displays and edits the signed-in user's profile. initData fetches the user info, fills the views
 * and portrait, and copies the fields into the app-wide object from
 * BaseApplication.getUserInfos(). Row clicks open the city, phone and password screens, or a
 * camera/gallery choice for the portrait. The picked image goes through CropHelper, which reports
 * back to this activity as its CropHandler. onPhotoCropped then calls submitImage to upload the
 * file, and submitPortraitId links the returned image id to the user. After the portrait is saved,
 * or when a city or phone change event arrives, initData runs again to refresh the screen.
 */
package com.dormenex.ttjz.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.sellalin.base.callback.HttpCallBack;
import com.sellalin.base.util.DialogUtil;
import com.duowan.mobile.netroid.NetroidError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.dormenex.ttjz.R;
import com.dormenex.ttjz.base.BaseActivity;
import com.dormenex.ttjz.base.BaseApplication;
import com.dormenex.ttjz.common.Config;
import com.dormenex.ttjz.common.ReturnResult;

import java.io.File;

import org.hybridsquad.android.library.CropHandler;
import org.hybridsquad.android.library.CropHelper;
import org.hybridsquad.android.library.CropParams;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class UserInfoActivity extends BaseActivity implements CropHandler {
    private RelativeLayout mRl_portrait;
    private RelativeLayout mRl_integral;
    private RelativeLayout mRl_name;
    private RelativeLayout mRl_city;
    private RelativeLayout mRl_user_phone;
    private RelativeLayout mRl_change_pwd;
    private SimpleDraweeView mIv_portrait;
    private TextView mTv_integral;
    private TextView mTv_name;
    private TextView mTv_city;
    private TextView mTv_user_phone;
    /**
     * The same CropParams instance is used to build the camera and gallery intents and is returned
     * from getCropParams, so capture and crop handling share one target uri.
     */
    private CropParams mCropParams = new CropParams();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        initView();
        initData();
    }

    private void initView() {
        initToolBar("个人信息", 1, null);
        mRl_portrait = (RelativeLayout) findViewById(R.id.rl_portrait);
        mIv_portrait = (SimpleDraweeView) findViewById(R.id.iv_portrait);
        mRl_integral = (RelativeLayout) findViewById(R.id.rl_integral);
        mTv_integral = (TextView) findViewById(R.id.tv_integral);
        mRl_name = (RelativeLayout) findViewById(R.id.rl_name);
        mTv_name = (TextView) findViewById(R.id.tv_name);
        mRl_city = (RelativeLayout) findViewById(R.id.rl_city);
        mTv_city = (TextView) findViewById(R.id.tv_city);
        mRl_user_phone = (RelativeLayout) findViewById(R.id.rl_user_phone);
        mTv_user_phone = (TextView) findViewById(R.id.tv_user_phone);
        mRl_change_pwd = (RelativeLayout) findViewById(R.id.rl_change_pwd);
        // Clicks are dispatched to this activity's onClick; integral and name have no case there
        // and are also disabled below, so they are display-only.
        mRl_portrait.setOnClickListener(this);
        mRl_integral.setOnClickListener(this);
        mRl_city.setOnClickListener(this);
        mRl_name.setOnClickListener(this);
        mRl_user_phone.setOnClickListener(this);
        mRl_change_pwd.setOnClickListener(this);
        mRl_integral.setEnabled(false);
        mRl_name.setEnabled(false);
    }

    private void initData() {
        // The request body is an empty JSON object; no parameters are sent.
        JSONObject infoJson = new JSONObject();
        mSessionHttpUtil.postJson("http://www.homeservice.example/app/api/purview/user/info", infoJson, new HttpCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String result) {
                ReturnResult.UserInfoResult mInfoResult = mGson.fromJson(result, ReturnResult.UserInfoResult.class);
                if (mInfoResult.code == Config.SuccesCode) {
                    // Integral is always written, converted with String.valueOf, while the string
                    // fields below are written only when non-null, so a null leaves the view's
                    // current text in place.
                    mTv_integral.setText(String.valueOf(mInfoResult.data.integral));
                    if (mInfoResult.data.loginId != null) {
                        mTv_name.setText(mInfoResult.data.loginId);
                    }
                    if (mInfoResult.data.cityName != null) {
                        mTv_city.setText(mInfoResult.data.cityName);
                    }
                    if (mInfoResult.data.phone != null) {
                        mTv_user_phone.setText(mInfoResult.data.phone);
                    }
                    if (mInfoResult.data.portrait != null) {
                        // The portrait string is parsed as a Uri and handed to the
                        // SimpleDraweeView, which loads the image itself.
                        Uri uri = Uri.parse(mInfoResult.data.portrait);
                        mIv_portrait.setImageURI(uri);
                    }
                    //把用户信息存到单例中
                    BaseApplication.getUserInfos().setCustomerId(mInfoResult.data.customerId);
                    // Unlike the view updates above, these setters receive the response values
                    // without null checks.
                    BaseApplication.getUserInfos().setUserName(mInfoResult.data.name);
                    BaseApplication.getUserInfos().setNickname(mInfoResult.data.nickname);
                    BaseApplication.getUserInfos().setSex(mInfoResult.data.sex);
                    BaseApplication.getUserInfos().setBirthday(mInfoResult.data.birthday);
                    BaseApplication.getUserInfos().setEmail(mInfoResult.data.email);
                    BaseApplication.getUserInfos().setQq(mInfoResult.data.qq);
                    BaseApplication.getUserInfos().setUrl(mInfoResult.data.portrait);
                    BaseApplication.getUserInfos().setLevel(mInfoResult.data.level);
                    BaseApplication.getUserInfos().setIntegral(mInfoResult.data.integral);
                    BaseApplication.getUserInfos().setProvinceName(mInfoResult.data.provinceName);
                    BaseApplication.getUserInfos().setProvinceName(mInfoResult.data.provinceName);
                    BaseApplication.getUserInfos().setCityName(mInfoResult.data.cityName);
                    BaseApplication.getUserInfos().setAreaName(mInfoResult.data.areaName);
                    BaseApplication.getUserInfos().setAddress(mInfoResult.data.address);
                }
            }

            @Override
            public void onFailed(NetroidError error) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_portrait:
                // In the dialog callback, index 0 ("相机") starts a camera capture; any other index
                // starts a gallery pick-and-crop.
                String[] listPic = {"相机", "相册"};
                DialogUtil.showListAlertDialog(context, "更换头像", listPic, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // Both requests come back through onActivityResult, where
                            // CropHelper.handleResult gets this activity as the CropHandler and
                            // reports through onPhotoCropped or onCropFailed.
                            startActivityForResult(CropHelper.buildCaptureIntent(mCropParams.uri), CropHelper.REQUEST_CAMERA);
                        } else {
                            startActivityForResult(CropHelper.buildCropFromGalleryIntent(mCropParams), CropHelper.REQUEST_CROP);
                        }
                    }
                });
                break;
            case R.id.rl_city:
                // No result is requested; the screen refreshes when a COMPLETE_CHOOSE_CITY event
                // arrives, handled by completeChooseCity.
                startActivity(new Intent(self, ChooseProActivity.class));
                break;
            case R.id.rl_user_phone:
                // Likewise, the refresh after a phone change comes from the COMPLETE_CHANGE_PHONE
                // event handled by completePhone.
                startActivity(new Intent(self, ChangePhoneOneActivity.class));
                break;
            case R.id.rl_change_pwd:
                startActivity(new Intent(self, ChangePwdActivity.class));
                break;
        }
    }

    @Override
    public void onPhotoCropped(Uri uri) {
        // An empty path is ignored, so no upload starts and no progress dialog opens.
        if (!AbStrUtil.isEmpty(uri.getPath())) {
            submitImage(uri.getPath());
        }

    }

    @Override
    public void onCropCancel() {

    }

    @Override
    public void onCropFailed(String message) {
        AbToastUtil.showToast(context, message);
    }

    @Override
    public CropParams getCropParams() {
        // CropHelper reads the shared crop settings through this CropHandler method.
        return mCropParams;
    }

    @Override
    public Activity getContext() {
        return this;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are passed to CropHelper; cancelled results are dropped here.
        if (resultCode == Activity.RESULT_OK) {
            CropHelper.handleResult(this, requestCode, resultCode, data);
        }
    }


    //提交Imagev
    private void submitImage(String mPicturePath) {
        // This dialog stays open across both steps, the upload and the portrait edit. It is closed
        // either in an error branch below or in submitPortraitId's onFinish.
        DialogUtil.showProgressDialog(context, "正在提交...");
        String postUrl = "http://www.homeservice.example/app/api/c/img-upload";
        // The upload goes through Ion rather than mSessionHttpUtil, so the session string, when
        // non-empty, is appended verbatim to the end of the URL.
        if (!TextUtils.isEmpty(BaseApplication.getSession())) {
            postUrl += BaseApplication.getSession();
        }
        File oneFile = new File(mPicturePath);
        Future<String> uploading = Ion.with(self)
                .load(postUrl)
                .setMultipartFile("upfile", oneFile)
                .asString();

        uploading.setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                // A non-null exception means the request itself failed; a server-side rejection
                // arrives as a parsed result whose code is not the success code.
                if (e == null) {
                    ReturnResult.UpFileResult fileResult = mGson.fromJson(result, ReturnResult.UpFileResult.class);
                    if (fileResult.code == Config.SuccesCode) {
                        // The first returned image's id is used; the dialog is deliberately left
                        // open here because submitPortraitId closes it when that request finishes.
                        long id = fileResult.data.get(0).imageId;
                        submitPortraitId(id);
                    } else {
                        DialogUtil.cancelDialog();
                        AbToastUtil.showToast(self, fileResult.message);
                    }
                } else {
                    DialogUtil.cancelDialog();
                    AbToastUtil.showToast(self, "请求失败...");
                }
            }
        });

    }


    /**
     * 提交头像
     *
     * @param id
     */
    private void submitPortraitId(long id) {
        try {
            JSONObject idJson = new JSONObject();
            // Only the image id from the upload step is sent; the file itself is not sent again.
            idJson.put("portraitId", id);
            mSessionHttpUtil.postJson("http://www.homeservice.example/app/api/purview/user/edit-portrait", idJson, new HttpCallBack() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(String result) {
                    ReturnResult.CommonResult editPortrait = mGson.fromJson(result, ReturnResult.CommonResult.class);
                    if (editPortrait.code == Config.SuccesCode) {
                        // initData reloads the portrait and the stored profile, and "UPDATE_INFO"
                        // lets other subscribers refresh their copy of the user info.
                        initData();
                        // 更新个人信息
                        EventBus.getDefault().post("UPDATE_INFO");
                    }

                }

                @Override
                public void onFailed(NetroidError error) {
                }

                @Override
                public void onFinish() {
                    // Closes the dialog that was opened in submitImage, ending the two-step
                    // portrait change.
                    DialogUtil.cancelDialog();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every posted String reaches this subscriber, so the value is compared before reloading.
     */
    @Subscriber
    private void completeChooseCity(String info) {
        if ("COMPLETE_CHOOSE_CITY".equals(info)) {
            initData();
        }
    }

    @Subscriber
    private void completePhone(String info) {
        if ("COMPLETE_CHANGE_PHONE".equals(info)) {
            initData();
        }
    }
}
