/*
 * Runs the first registration screen, where the user enters a phone number, requests a
 * verification code, ticks the terms box and submits the code. Three listeners keep the next
 * button enabled only while their inputs are filled. getPhoneCode posts the number and, on
 * success, remembers it in mPhoneNum. checkCode then posts that remembered number with the typed
 * code and opens RegisterTwoActivity with the number as an extra. checkCode depends on
 * getPhoneCode having succeeded first, and the screen closes itself when the registration-complete
 * event string arrives.
 */
package com.dormenex.ttjz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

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
 * 注册第一步
 */
public class RegisterOneActivity extends BaseActivity
{
    private EditText mEt_phone;
    private EditText mEt_code;
    private Button mBtn_get_code;
    private Button mBtn_next;
    private CheckBox mCb_read;
    private TextView mTv_clause;
    private TextView mTv_have_account;

    /**
     * Set only after the server accepts a code request, so it stays null until then; checkCode
     * treats empty as not yet verified and always sends this value rather than the current text of
     * the phone field.
     */
    private String mPhoneNum;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_one);
        initView();
    }

    private void initView()
    {
        initToolBar("注册(1/2)", 1, null);
        mEt_phone = (EditText) findViewById(R.id.et_phone);
        mEt_code = (EditText) findViewById(R.id.et_code);
        mBtn_get_code = (Button) findViewById(R.id.btn_get_code);
        mBtn_next = (Button) findViewById(R.id.btn_next);
        mCb_read = (CheckBox) findViewById(R.id.cb_read);
        mTv_clause = (TextView) findViewById(R.id.tv_clause);
        mTv_have_account = (TextView) findViewById(R.id.tv_have_account);

        mBtn_get_code.setOnClickListener(this);
        mBtn_next.setOnClickListener(this);
        mTv_clause.setOnClickListener(this);
        mTv_have_account.setOnClickListener(this);

        // Starts disabled because every input is empty at this point; the three listeners below
        // are the only code that turns it on.
        mBtn_next.setEnabled(false);

        mCb_read.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                String code = mEt_code.getText().toString();

                // Unlike the text watchers below, this test looks only at the box and the code
                // field, not at the phone field.
                if (isChecked && !TextUtils.isEmpty(code))
                {
                    mBtn_next.setEnabled(true);
                }
                else
                {
                    mBtn_next.setEnabled(false);
                }
            }
        });

        mEt_code.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                String code = editable.toString();

                // The whole condition is recomputed on every edit, so clearing either field or
                // unticking the box disables next again; for example, box ticked and phone filled
                // but code emptied gives disabled.
                if (mCb_read.isChecked() && !AbStrUtil.isEmpty(code)
                        && !AbStrUtil.isEmpty(mEt_phone.getText().toString()))
                {
                    mBtn_next.setEnabled(true);
                }
                else
                {
                    mBtn_next.setEnabled(false);
                }
            }
        });

        mEt_phone.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                String phone = editable.toString();

                // Mirrors the code watcher with the roles of the two fields swapped, so the two
                // watchers and the box listener together decide the button state.
                if (mCb_read.isChecked() && !AbStrUtil.isEmpty(phone)
                        && !AbStrUtil.isEmpty(mEt_code.getText().toString()))
                {
                    mBtn_next.setEnabled(true);
                }
                else
                {
                    mBtn_next.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_get_code:
                //获取手机验证码
                String phone_num = mEt_phone.getText().toString();
                // The same check runs again inside getPhoneCode, so an invalid number never
                // reaches the request from either path.
                if (AbStrUtil.isMobileNo(phone_num))
                {
                    // 输入正确
                    getPhoneCode(phone_num);
                }
                else
                {
                    AbCommotUtil.errorToChange(self, mEt_phone);
                    AbToastUtil.showToast(self, "手机号码有误，请重新输入");
                }
                break;

            case R.id.btn_next:
                //校验验证码
                checkCode();
                break;

            case R.id.tv_clause:
                //查看条款
                startActivity(new Intent(self, TermsServiceActivity.class));
                break;

            case R.id.tv_have_account:
                //点击关闭
                finish();
                break;
        }
    }

    /**
     * 验证验证码
     */
    private void checkCode()
    {
        // mPhoneNum is empty until a code request has succeeded, so pressing next before that only
        // shows a hint and shakes the get-code button instead of posting anything.
        if (TextUtils.isEmpty(mPhoneNum))
        {
            AbToastUtil.showToast(self, "请先验证手机号...");
            AbAnimationUtil.playViewShakeX(self, mBtn_get_code);
        }
        else
        {
            String code = mEt_code.getText().toString();
            JSONObject codeJson;
            try
            {
                codeJson = new JSONObject();
                // The body pairs the typed code with the number the code was sent to; for example,
                // sending to number A and then editing the field to B still verifies against A.
                codeJson.put("code", code);
                codeJson.put("phone", mPhoneNum);
                mSessionHttpUtil.postJson("http://www.api.example/app/api/register/check-code", codeJson, new HttpCallBack()
                {
                    @Override
                    public void onSuccess(String result)
                    {
                        ReturnResult.CommonResult checkCodeResult = mGson.fromJson(result, ReturnResult.CommonResult.class);
                        // Only the success code moves on; any other code shows the server's
                        // message and keeps the user on this screen.
                        if (checkCodeResult.code == Config.SuccesCode)
                        {
                            // 验证成功
                            BaseApplication.setSession(checkCodeResult.session);
                            //下一步
                            Intent intent = new Intent(self, RegisterTwoActivity.class);
                            // RegisterTwoActivity reads this extra under the same "phone_num" key
                            // and sends it with the final registration, so the key must match on
                            // both sides.
                            intent.putExtra("phone_num", mPhoneNum);
                            startActivity(intent);
                        }
                        else
                        {
                            // 显示返回的错误信息
                            AbToastUtil.showToast(self, checkCodeResult.message);
                        }
                    }

                    @Override
                    public void onStart()
                    {
                        // onStart shows the dialog and onFinish removes it, so it lasts exactly as
                        // long as the request.
                        DialogUtil.showProgressDialog(self, "正在验证...");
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
                // A failure while building the JSON body is only logged, so no request is sent and
                // the user sees no message.
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取验证码
     */
    private void getPhoneCode(final String phone_num)
    {
        // Repeats the check done in onClick, so this method refuses a bad number even when called
        // on its own.
        if (AbStrUtil.isMobileNo(phone_num))
        {
            JSONObject phoneCodeJson;
            try
            {
                phoneCodeJson = new JSONObject();
                phoneCodeJson.put("phone", phone_num);
                mSessionHttpUtil.postJson("http://www.api.example/app/api/register/phone-code", phoneCodeJson, new HttpCallBack()
                {
                    @Override
                    public void onSuccess(String result)
                    {
                        ReturnResult.CommonResult phoneCodeResult = mGson.fromJson(result, ReturnResult.CommonResult.class);

                        // On success the number is recorded in mPhoneNum, which unlocks checkCode;
                        // the returned session is then stored and the button countdown starts with
                        // 60. On failure, mPhoneNum keeps whatever value it had before.
                        if (phoneCodeResult.code == Config.SuccesCode)
                        {
                            // 发送成功
                            mPhoneNum = phone_num;
                            BaseApplication.setSession(phoneCodeResult.session);
                            // 倒计时
                            AbDateUtil.startCountdown(self, mBtn_get_code, 60);
                            AbToastUtil.showToast(self, "验证码已发送，请注意查收...");
                        }
                        else
                        {
                            // 显示返回的错误信息
                            AbToastUtil.showToast(self, phoneCodeResult.message);
                        }
                    }

                    @Override
                    public void onStart()
                    {
                        // Same dialog pairing as in checkCode: shown on start and cancelled on
                        // finish.
                        DialogUtil.showProgressDialog(self, "正在发送...");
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
                // Only logged; nothing is posted and no toast appears.
                e.printStackTrace();
            }
        }
        else
        {
            AbCommotUtil.errorToChange(self, mEt_phone);
            AbToastUtil.showToast(self, "手机号码有误，请重新输入...");
        }
    }

    // 完成注册
    @Subscriber
    private void completeRegist(String info)
    {
        // Matches the exact string that RegisterTwoActivity posts after a successful registration,
        // so this first step closes as well; any other string event is ignored.
        if ("COMPLETE_REGIST".equals(info))
        {
            self.finish();
        }
    }
}
