/*
 * Handles the second step of a password reset. It takes the phone number passed from
 * FindPwdOneActivity and checks the new password pair locally. It then posts phone and password to
 * the reset endpoint. On a success code it posts "COMPLETE_RESET" on the event bus so step one
 * finishes, then finishes itself.
 */
package com.dormenex.ttjz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ab.util.AbCommotUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.sellalin.base.callback.HttpCallBack;
import com.sellalin.base.util.DialogUtil;
import com.duowan.mobile.netroid.NetroidError;
import com.dormenex.ttjz.R;
import com.dormenex.ttjz.base.BaseActivity;
import com.dormenex.ttjz.common.Config;
import com.dormenex.ttjz.common.ReturnResult;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 重置密码 --> 重置完成
 */
public class FindPwdTwoActivity extends BaseActivity {

    private Button mBtn_next;
    private EditText mEt_new_pwd;
    private EditText mEt_sure_new_pwd;
    /**
     * Read from the "phone_num" extra. It is null if the activity is started without that extra,
     * and is sent as-is in the reset request.
     */
    private String mPhoneNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd_two);
        mPhoneNum = getIntent().getStringExtra("phone_num");
        initView();
    }

    private void initView() {
        initToolBar("重置密码(2/2)", 1, null);
        mBtn_next = (Button) findViewById(R.id.btn_next);
        mEt_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
        mEt_sure_new_pwd = (EditText) findViewById(R.id.et_sure_new_pwd);
        mBtn_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                String newPwd = mEt_new_pwd.getText().toString();
                String sureNewPwd = mEt_sure_new_pwd.getText().toString();
                // Checks run in order and the first failure stops with a toast: new password
                // empty, confirmation empty, too short, then mismatch.
                if (AbStrUtil.isEmpty(newPwd)) {
                    AbCommotUtil.errorToChange(self,mEt_new_pwd);
                    AbToastUtil.showToast(self, "请输入新密码...");
                    return;
                }
                if (AbStrUtil.isEmpty(sureNewPwd)) {
                    AbCommotUtil.errorToChange(self,mEt_sure_new_pwd);
                    AbToastUtil.showToast(self, "请再次输入新密码...");
                    return;
                }
                // Only the new password's length is tested, and fewer than 6 characters is
                // rejected. "abc12" (5) fails while "abc123" (6) passes. The confirmation must
                // then match it exactly.
                if (newPwd.length() < 6) {
                    AbCommotUtil.errorToChange(self,mEt_new_pwd);
                    AbToastUtil.showToast(self, "密码长度必须大于6位数...");
                    return;
                }
                // String.equals compares case-sensitively, so "Abc123" and "abc123" count as
                // different.
                if (!newPwd.equals(sureNewPwd)) {
                    AbToastUtil.showToast(self, "两次输入密码不一致");
                    return;
                }
                try {
                    JSONObject resetJson = new JSONObject();
                    // The phone comes from step one's verified number, since this screen has no
                    // phone field.
                    resetJson.put("phone",mPhoneNum);
                    resetJson.put("password",newPwd);
                    mSessionHttpUtil.postJson("http://www.home-decor.example/app/api/forgot/reset-password",resetJson,new HttpCallBack() {
                        @Override
                        public void onSuccess(String result) {
                            ReturnResult.CommonResult resetPasswordResult = mGson.fromJson(result, ReturnResult.CommonResult.class);
                            if (resetPasswordResult.code == Config.SuccesCode) {
                                AbToastUtil.showToast(self, "重置完成...");
                                completeReset();
                            }else {
                                AbToastUtil.showToast(self, resetPasswordResult.message);
                            }
                        }

                        @Override
                        public void onStart() {
                            DialogUtil.showProgressDialog(context,"正在修改...");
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
                break;
            default:
                break;
        }
    }
    //完成
    private void completeReset() {
        // Posting before finish makes FindPwdOneActivity close as well, so both reset screens
        // leave the stack together.
        EventBus.getDefault().post("COMPLETE_RESET");
        finish();
    }
}
