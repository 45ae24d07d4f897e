/*
 * Changes the account password from a form of current password, new password and confirmation.
 * submitData checks the inputs in a fixed order and stops at the first failure, marking the field
 * and showing a toast. Only when every check passes does it post the old and new passwords to the
 * server. On a success code it saves the new password locally and closes the screen; otherwise it
 * shows the server message.
 */
package com.dormenex.ttjz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ab.util.AbCommotUtil;
import com.ab.util.AbSharedUtil;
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

/**
 * 修改密码页面
 */
public class ChangePwdActivity extends BaseActivity
{
    private EditText mEt_old_psw;
    private EditText mEt_new_psw;
    private EditText mEt_sure_pwd;
    private Button mBtn_submit;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        initView();
    }

    private void initView()
    {
        initToolBar("修改密码", 1, null);

        mEt_old_psw = (EditText) findViewById(R.id.et_old_psw);
        mEt_new_psw = (EditText) findViewById(R.id.et_new_psw);
        mEt_sure_pwd = (EditText) findViewById(R.id.et_sure_pwd);
        mBtn_submit = (Button) findViewById(R.id.btn_submit);

        mBtn_submit.setOnClickListener(this);
    }

    @Override public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_submit:
                submitData();
                break;
            default:
                break;
        }
    }

    /**
     * 提交数据
     */
    private void submitData()
    {
        // Both values are final because the callback below needs them: old_pwd goes in the request
        // and new_pwd is saved on success.
        final String old_pwd = mEt_old_psw.getText().toString();
        final String new_pwd = mEt_new_psw.getText().toString();
        String sure_new_pwd = mEt_sure_pwd.getText().toString();

        // The checks run in order (empty current, empty new, empty confirmation, length, match),
        // and only the first failure is reported.
        if (AbStrUtil.isEmpty(old_pwd))
        {
            AbCommotUtil.errorToChange(self, mEt_old_psw);
            AbToastUtil.showToast(self, "请输入当前密码...");
        }
        else if (AbStrUtil.isEmpty(new_pwd))
        {
            AbCommotUtil.errorToChange(self, mEt_new_psw);
            AbToastUtil.showToast(self, "请输入密码...");
        }
        else if (AbStrUtil.isEmpty(sure_new_pwd))
        {
            AbCommotUtil.errorToChange(self, mEt_sure_pwd);
            AbToastUtil.showToast(self, "请再次输入密码...");
        }
        else if (new_pwd.length() < 6)
        {
            AbCommotUtil.errorToChange(self, mEt_new_psw);
            AbToastUtil.showToast(self, "密码长度必须大于6位数...");
        }
        else if (!new_pwd.equals(sure_new_pwd))
        {
            AbToastUtil.showToast(self, "两次输入密码不一致");
        }
        else
        {
            try
            {
                JSONObject changeJson = new JSONObject();
                // The server receives the current password under "pwd" and the new one under
                // "password".
                changeJson.put("pwd", old_pwd);
                changeJson.put("password", new_pwd);
                mSessionHttpUtil.postJson("http://www.homeapp.example/app/api/purview/user/edit-password", changeJson, new HttpCallBack()
                {
                    @Override public void onSuccess(String result)
                    {
                        ReturnResult.CommonResult editPwdResult = mGson.fromJson(result, ReturnResult.CommonResult.class);
                        if (editPwdResult.code == Config.SuccesCode)
                        {
                            // The new password replaces the value stored under the "pwd"
                            // shared-preferences key, but only after the server confirms the
                            // change.
                            AbSharedUtil.putString(context, "pwd", new_pwd);
                            AbToastUtil.showToast(context, "修改成功...");
                            finish();
                        }
                        else
                        {
                            AbToastUtil.showToast(self, editPwdResult.message);
                        }
                    }

                    @Override public void onStart()
                    {
                        // The progress dialog covers the request and is closed in onFinish.
                        DialogUtil.showProgressDialog(context, "正在提交...");
                    }

                    @Override public void onFinish()
                    {
                        DialogUtil.cancelDialog();
                    }

                    @Override public void onFailed(NetroidError error)
                    {

                    }
                });
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }
}
