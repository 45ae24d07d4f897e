/*
 * Runs the two-step flow for binding a new phone number: request an SMS code for the typed number,
 * then submit that code to change the number. The get-code button validates the number and calls
 * getPhoneCode, which stores the number in mPhoneNum only after the server accepts the request.
 * The toolbar finish action calls checkCode, which needs mPhoneNum to be set and sends it with the
 * entered code. On success, completeChange broadcasts a completion event and closes the screen.
 */
package com.dormenex.ttjz.activity;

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
import com.dormenex.ttjz.common.Config;
import com.dormenex.ttjz.common.ReturnResult;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 更改绑定手机页面
 */
public class ChangePhoneOneActivity extends BaseActivity
{
    private EditText mEt_phone;
    private EditText mEt_code;
    private Button mBtn_get_code;
    /**
     * Number the last code was sent to, and empty until a send succeeds; checkCode submits this,
     * not the current text of mEt_phone, so editing the field after sending has no effect on the
     * request.
     */
    private String mPhoneNum;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone_one);
        initView();
    }

    private void initView()
    {
        initToolBar("绑定手机", 1, null);
        // The toolbar's next slot is relabelled as the finish action and routed to onClick, where
        // it maps to checkCode.
        mToolbar_tv_next.setText("完成");
        mToolbar_tv_next.setVisibility(View.VISIBLE);
        mToolbar_tv_next.setOnClickListener(this);

        mEt_phone = (EditText) findViewById(R.id.et_phone);
        mEt_code = (EditText) findViewById(R.id.et_code);
        mBtn_get_code = (Button) findViewById(R.id.btn_get_code);
        mBtn_get_code.setOnClickListener(this);

        // Keeps the finish action enabled only while the code field holds text, so deleting the
        // last character disables it again.
        mEt_code.addTextChangedListener(new TextWatcher()
        {
            @Override public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override public void afterTextChanged(Editable s)
            {
                String code = s.toString();
                if (!AbStrUtil.isEmpty(code))
                {
                    mToolbar_tv_next.setEnabled(true);
                }
                else
                {
                    mToolbar_tv_next.setEnabled(false);
                }
            }
        });
    }

    @Override public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_get_code:
                String phone_num = mEt_phone.getText().toString();
                // The format check runs locally first, so no request is sent for a malformed
                // number.
                if (AbStrUtil.isMobileNo(phone_num))
                {
                    getPhoneCode(phone_num);
                }
                else
                {
                    // Highlights the phone field so the user sees which input was rejected.
                    AbCommotUtil.errorToChange(self, mEt_phone);
                    AbToastUtil.showToast(self, "手机号码有误，请重新输入");
                }
                break;
            case R.id.toolbar_tv_next:
                checkCode();
                break;
            default:
                break;
        }
    }

    /**
     * 验证code是否正确
     */
    private void checkCode()
    {
        // mPhoneNum is still empty until a code has been sent successfully, so the user is sent
        // back to the get-code button, which shakes.
        if (TextUtils.isEmpty(mPhoneNum))
        {
            AbToastUtil.showToast(self, "请先验证手机号...");
            AbAnimationUtil.playViewShakeX(self, mBtn_get_code);
        }
        else
        {
            final String code = mEt_code.getText().toString();
            try
            {
                JSONObject codeJson = new JSONObject();
                // The body pairs the typed code with the stored number, e.g.
                // {"code":"1234","phone":mPhoneNum}.
                codeJson.put("code", code);
                codeJson.put("phone", mPhoneNum);
                mSessionHttpUtil.postJson("http://www.homeapp.example/app/api/purview/user/edit-phone", codeJson, new HttpCallBack()
                {
                    @Override public void onSuccess(String result)
                    {
                        ReturnResult.CommonResult checkCodeResult = mGson.fromJson(result,
                                ReturnResult.CommonResult.class);
                        // Only the server's success code completes the change; any other code
                        // shows the server message and leaves the screen open for another try.
                        if (checkCodeResult.code == Config.SuccesCode)
                        {
                            // completeChange posts the event and calls finish before the toast is
                            // shown.
                            completeChange();
                            AbToastUtil.showToast(self, "修改成功");
                        }
                        else
                        {
                            AbToastUtil.showToast(self, checkCodeResult.message);
                        }
                    }

                    @Override public void onStart()
                    {
                        // The progress dialog opened in onStart is closed again in onFinish.
                        DialogUtil.showProgressDialog(context, "正在验证...");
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

    /**
     * 获取验证码
     *
     * @param phone_num 手机号码
     */
    private void getPhoneCode(final String phone_num)
    {
        // Repeats the format check so this method rejects a bad number by itself, whoever calls
        // it.
        if (AbStrUtil.isMobileNo(phone_num))
        {
            try
            {
                JSONObject phoneCodeJson = new JSONObject();
                phoneCodeJson.put("phone", phone_num);
                mSessionHttpUtil.postJson("http://www.homeapp.example/app/api/purview/user/phone-code", phoneCodeJson, new HttpCallBack()
                {
                    @Override public void onSuccess(String result)
                    {
                        ReturnResult.CommonResult phoneCodeResult = mGson.fromJson(result, ReturnResult.CommonResult.class);
                        if (phoneCodeResult.code == Config.SuccesCode)
                        {
                            // The number is kept only after the server reports success, so a
                            // failed send leaves checkCode blocked.
                            mPhoneNum = phone_num;
                            // Runs a 60-second countdown on the get-code button, shown as its
                            // label.
                            AbDateUtil.startCountdown(self, mBtn_get_code, 60);
                            AbToastUtil.showToast(self, "验证码已发送，请注意查收...");
                        }
                        else
                        {
                            AbToastUtil.showToast(self, phoneCodeResult.message);
                        }
                    }

                    @Override public void onStart()
                    {
                        DialogUtil.showProgressDialog(context, "正在发送...");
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
        else
        {
            AbCommotUtil.errorToChange(self, mEt_phone);
            AbToastUtil.showToast(self, "手机号码有误，请重新输入...");
        }

    }

    private void completeChange()
    {
        // Posts the plain string "COMPLETE_CHANGE_PHONE" on the default bus, so any screen
        // subscribed to that value can react before this one closes.
        EventBus.getDefault().post("COMPLETE_CHANGE_PHONE");
        finish();
    }

}
