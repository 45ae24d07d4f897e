/*
 * Handles the first step of a password reset. The user enters a phone number and requests a
 * verification code, then submits the code to be checked before FindPwdTwoActivity opens. The
 * number is kept in mPhoneNum only after the server confirms the code was sent. checkCode uses
 * that stored number rather than the field, so a code must be requested first, and later edits to
 * the field do not change which number is checked. Next is enabled only while both fields are
 * non-empty. The screen closes itself when step two posts "COMPLETE_RESET".
 */
package com.dormenex.ttjz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ab.util.AbAnimationUtil;
import com.ab.util.AbCommotUtil;
import com.ab.util.AbDateUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.sellalin.base.callback.HttpCallBack;
import com.sellalin.base.util.DialogUtil;
import com.duowan.mobile.netroid.NetroidError;
import com.dormenex.ttjz.R;
import com.dormenex.ttjz.base.BaseActivity;
import com.dormenex.ttjz.base.BaseApplication;
import com.dormenex.ttjz.common.Config;
import com.dormenex.ttjz.common.ReturnResult;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

/**
 * 重置密码->通过绑定手机信息
 */
public class FindPwdOneActivity extends BaseActivity {


    private Button mBtn_next;
    private EditText mEt_phone;
    private EditText mEt_code;
    private Button mBtn_get_code;
    /**
     * Stays null until a send-code request returns the success code. checkCode treats empty as "no
     * code sent yet".
     */
    private String mPhoneNum;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd_one);
        initView();
    }

    private void initView() {
        initToolBar("重置密码(1/2)", 1, null);
        mBtn_next = (Button) findViewById(R.id.btn_next);
        mEt_phone = (EditText) findViewById(R.id.et_phone);
        mEt_code = (EditText) findViewById(R.id.et_code);
        mBtn_get_code = (Button) findViewById(R.id.btn_get_code);

        // This activity is the click listener for both buttons, and onClick dispatches on the view
        // id.
        mBtn_get_code.setOnClickListener(this);
        mBtn_next.setOnClickListener(this);

        mEt_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String code = s.toString();
                // Both fields are required. Each watcher reads the other field because either one
                // can change last, for example clearing the phone after typing a code disables
                // Next again.
                if (!AbStrUtil.isEmpty(code)&&!AbStrUtil.isEmpty(mEt_phone.getText().toString())) {
                    mBtn_next.setEnabled(true);
                }else {
                    mBtn_next.setEnabled(false);
                }
            }
        });
        mEt_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phone = s.toString();
                // Mirror of the code-field watcher, so the enabled state is right whichever field
                // was edited last.
                if (!AbStrUtil.isEmpty(phone)&&!AbStrUtil.isEmpty(mEt_code.getText().toString())) {
                    mBtn_next.setEnabled(true);
                }else {
                    mBtn_next.setEnabled(false);
                }
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //获取验证码
            case R.id.btn_get_code:
                 String phone_num = mEt_phone.getText().toString();
                // An invalid number is rejected before any request: the field is flagged through
                // AbCommotUtil.errorToChange and a toast is shown.
                if (!AbStrUtil.isMobileNo(phone_num)) {
                    AbCommotUtil.errorToChange(self,mEt_phone);
                    AbToastUtil.showToast(self,"手机号码有误，请重新输入");
                    return;
                }else {
                    getPhoneCode(phone_num);
                }
                break;
            //点击进行下一步
            case R.id.btn_next:
                checkCode();
                break;
            default:
                break;
        }
    }
    //验证验证码
    private void checkCode(){
        // Blocks the check when no code was sent successfully, and shakes the get-code button to
        // point the user at it.
        if(TextUtils.isEmpty(mPhoneNum)) {
            AbToastUtil.showToast(self,"请先验证手机号...");
            AbAnimationUtil.playViewShakeX(self,mBtn_get_code);
            return ;
        }
        String code = mEt_code.getText().toString();
        JSONObject codeJson = null;
        try {
           codeJson = new JSONObject();
            codeJson.put("code",code);
            // Uses the number the code was sent to, not the current field text. Editing the field
            // after sending therefore has no effect on this check.
            codeJson.put("phone",mPhoneNum);
            mSessionHttpUtil.postJson("http://www.home-decor.example/app/api/forgot/check-code",codeJson,new HttpCallBack() {
                @Override
                public void onSuccess(String result) {
                    ReturnResult.CommonResult checkCodeResult = mGson.fromJson(result, ReturnResult.CommonResult.class);
                    if (checkCodeResult.code == Config.SuccesCode) {
                        //验证成功，跳转到第二步
                        Intent intent = new Intent(self,FindPwdTwoActivity.class);
                        intent.putExtra("phone_num",mPhoneNum);
                        startActivity(intent);
                    }else {
                        AbToastUtil.showToast(self, checkCodeResult.message);
                    }
                }

                @Override
                public void onStart() {
                    // The progress dialog opened here is closed in onFinish.
                    DialogUtil.showProgressDialog(self,"正在验证...");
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
    //获取手机验证码
    private void getPhoneCode(final String phone_num) {
        // Repeats the format check done in onClick, so the method also rejects bad input if called
        // from elsewhere.
        if (!AbStrUtil.isMobileNo(phone_num)) {
            AbCommotUtil.errorToChange(self,mEt_phone);
            AbToastUtil.showToast(self, "手机号码有误，请重新输入...");
        } else {
            JSONObject phoneCodeJson =null;
            try {
                phoneCodeJson = new JSONObject();
                phoneCodeJson.put("phone", phone_num);
                mSessionHttpUtil.postJson("http://www.home-decor.example/app/api/forgot/phone-code", phoneCodeJson, new HttpCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        ReturnResult.CommonResult phoneCodeResult = mGson.fromJson(result, ReturnResult.CommonResult.class);
                        if (phoneCodeResult.code == Config.SuccesCode) {
                            // Recorded only on a success code, so a failed send leaves checkCode
                            // blocked.
                            mPhoneNum = phone_num;
                            // Saves the session returned with this response through
                            // BaseApplication.setSession, before the user can trigger the
                            // check-code and reset requests.
                            BaseApplication.setSession(phoneCodeResult.session);
                            // Passes the get-code button and 60 to AbDateUtil.startCountdown after
                            // a successful send.
                            AbDateUtil.startCountdown(self, mBtn_get_code, 60);
                            AbToastUtil.showToast(self, "验证码已发送，请注意查收...");
                        }else {
                            AbToastUtil.showToast(self,phoneCodeResult.message);
                        }
                    }

                    @Override
                    public void onStart() {
                        DialogUtil.showProgressDialog(self, "正在发送...");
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
    }   @Subscriber
    private void completeReset(String info) {
        // Posted by FindPwdTwoActivity after a successful reset. Finishing here as well means
        // going back does not land on step one.
        if ("COMPLETE_RESET".equals(info)) {
            self.finish();
        }
    }
}
