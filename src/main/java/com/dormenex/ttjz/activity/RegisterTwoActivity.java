/*
 * Runs the second registration screen. The phone number verified on the first screen arrives as
 * the phone_num extra, and the user adds an account name and a password typed twice. Three text
 * watchers keep the complete button enabled only while all three fields are non-empty, onClick
 * validates the input in a fixed order, and register posts the name, password, device IMEI and
 * phone. On a success code it saves the phone and password to shared preferences, broadcasts the
 * completion string that RegisterOneActivity listens for, and closes, so both screens leave the
 * back stack.
 */
package com.dormenex.ttjz.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ab.util.AbCommotUtil;
import com.ab.util.AbPhoneInfoUtil;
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
import org.simple.eventbus.EventBus;

/**
 * 注册第二步
 */
public class RegisterTwoActivity extends BaseActivity
{
    private EditText mEt_name;
    private EditText mEt_pwd;
    private EditText mEt_sure_pwd;
    private Button mBtn_complete_register;

    private String mPhoneNum;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_two);
        // Read before initView; getStringExtra gives null when the extra is absent, and register
        // passes this value along as it is.
        mPhoneNum = getIntent().getStringExtra("phone_num");
        initView();
    }

    private void initView()
    {
        initToolBar("注册(2/2)", 1, null);

        mEt_name = (EditText) findViewById(R.id.et_name);
        mEt_pwd = (EditText) findViewById(R.id.et_pwd);
        mEt_sure_pwd = (EditText) findViewById(R.id.et_sure_pwd);

        mBtn_complete_register = (Button) findViewById(R.id.btn_complete_register);
        // Starts disabled, and each watcher below re-evaluates all three fields together, so the
        // button is on only while the name, password and confirmation are all non-empty.
        mBtn_complete_register.setEnabled(false);

        mBtn_complete_register.setOnClickListener(this);

        mEt_name.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
            {}

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count)
            {}

            @Override
            public void afterTextChanged(Editable editable)
            {
                String name = editable.toString();

                if (!AbStrUtil.isEmpty(name) && !AbStrUtil.isEmpty(mEt_pwd.getText().toString())
                        && !AbStrUtil.isEmpty(mEt_sure_pwd.getText().toString()))
                {
                    mBtn_complete_register.setEnabled(true);
                }
                else
                {
                    mBtn_complete_register.setEnabled(false);
                }
            }
        });

        mEt_pwd.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
            {}

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count)
            {}

            @Override
            public void afterTextChanged(Editable editable)
            {
                String pwd = editable.toString();

                // Same three-field test as the name watcher, started from the password field, so
                // editing any one field can switch the button either way.
                if (!AbStrUtil.isEmpty(pwd) && !AbStrUtil.isEmpty(mEt_name.getText().toString())
                        && !AbStrUtil.isEmpty(mEt_sure_pwd.getText().toString()))
                {
                    mBtn_complete_register.setEnabled(true);
                }
                else
                {
                    mBtn_complete_register.setEnabled(false);
                }
            }
        });

        mEt_sure_pwd.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
            {}

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count)
            {}

            @Override
            public void afterTextChanged(Editable editable)
            {
                String surePwd = editable.toString();

                // Same three-field test again, started from the confirmation field.
                if (!AbStrUtil.isEmpty(surePwd) && !AbStrUtil.isEmpty(mEt_pwd.getText().toString())
                        && !AbStrUtil.isEmpty(mEt_name.getText().toString()))
                {
                    mBtn_complete_register.setEnabled(true);
                }
                else
                {
                    mBtn_complete_register.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_complete_register:
                //完成注册
                String pwd = mEt_pwd.getText().toString();
                String sure_pwd = mEt_sure_pwd.getText().toString();
                // The checks below stop at the first failure, in this order: empty name, empty
                // password, empty confirmation, password shorter than 6, then mismatch, so an
                // empty name is reported before any password problem.
                String name = mEt_name.getText().toString();

                // 验证输入
                if (AbStrUtil.isEmpty(name))
                {
                    AbCommotUtil.errorToChange(self, mEt_name);
                    AbToastUtil.showToast(self, "请填写账号...");
                }
                else if (AbStrUtil.isEmpty(pwd))
                {
                    AbCommotUtil.errorToChange(self, mEt_pwd);
                    AbToastUtil.showToast(self, "请输入密码...");
                }
                else if (AbStrUtil.isEmpty(sure_pwd))
                {
                    AbCommotUtil.errorToChange(self, mEt_sure_pwd);
                    AbToastUtil.showToast(self, "请再次输入密码...");
                }
                else if (pwd.length() < 6)
                {
                    // Length is tested before matching; for example, "12345" with a matching
                    // confirmation fails here, while "123456" passes this step because only
                    // lengths below 6 are rejected.
                    AbCommotUtil.errorToChange(self, mEt_pwd);
                    AbToastUtil.showToast(self, "密码长度必须大于6位数...");
                }
                else if (!pwd.equals(sure_pwd))
                {
                    // A mismatch shows only a toast and marks no field.
                    AbToastUtil.showToast(self, "两次输入密码不一致");
                }
                else
                {
                    // Reached only when every check above has passed.
                    register(pwd, name);
                }
                break;
        }
    }

    /**
     * 注册
     */
    private void register(final String psw, String name)
    {
        JSONObject registerJson;
        try
        {
            registerJson = new JSONObject();
            registerJson.put("name", name);
            registerJson.put("password", psw);
            // The device IMEI is sent together with the name, the password and the phone number
            // carried over from step one.
            registerJson.put("imei", AbPhoneInfoUtil.getIMEI(context));
            registerJson.put("phone", mPhoneNum);
            mSessionHttpUtil.postJson("http://www.api.example/app/api/register", registerJson, new HttpCallBack()
            {
                @Override
                public void onSuccess(String result)
                {
                    ReturnResult.CommonResult codeResult = mGson.fromJson(result, ReturnResult.CommonResult.class);

                    // On success the phone number is saved under "account" and the typed password
                    // under "pwd" before the completion event is posted; any other code shows the
                    // server's message and keeps the screen open.
                    if (codeResult.code == Config.SuccesCode)
                    {
                        // 注册成功
                        AbToastUtil.showToast(self, "注册完成...");
                        // 保存账号和密码
                        AbSharedUtil.putString(context, "account", mPhoneNum);
                        AbSharedUtil.putString(context, "pwd", psw);

                        // 完成注册
                        completeRegist();
                    }
                    else
                    {
                        // 显示返回的错误信息
                        AbToastUtil.showToast(self, codeResult.message);
                    }
                }

                @Override
                public void onStart()
                {
                    // Shown on start and cancelled on finish, so the dialog covers the whole
                    // request.
                    DialogUtil.showProgressDialog(context, "正在注册...");
                }

                @Override
                public void onFinish()
                {
                    DialogUtil.cancelDialog();
                }

                @Override
                public void onFailed(NetroidError error)
                {

                }
            });
        }
        catch (JSONException e)
        {
            // A JSON build failure is only logged, so no request goes out.
            e.printStackTrace();
        }
    }

    // 完成注册
    private void completeRegist()
    {
        // Posted before finish so that RegisterOneActivity's subscriber can close the first step
        // too; the string must match the one that method compares against.
        EventBus.getDefault().post("COMPLETE_REGIST");
        finish();
    }
}
