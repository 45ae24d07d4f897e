/*
 * Lets the user write a comment on a circle whose id arrives as the "id" extra. Submitting rejects
 * empty text and otherwise posts the id and the content. A success code posts the "reply" string
 * on the event bus and closes the screen, while any other code shows the server's message and
 * keeps the screen open.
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
 * 发表评论
 */
public class ReplyActivity extends BaseActivity
{
    private long mCircleId;

    private EditText mEt_reply;
    private Button mBtn_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply);
        getId();
        initView();
    }

    private void getId()
    {
        // Defaults to 0 when the extra is absent, and that 0 is then sent as circleId.
        mCircleId = getIntent().getLongExtra("id", 0);
    }

    private void initView()
    {
        initToolBar("发表评论", 1, null);
        mEt_reply = (EditText) findViewById(R.id.et_reply);
        mBtn_submit = (Button) findViewById(R.id.btn_submit);

        mBtn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_submit:
                //点击提交
                String reply = mEt_reply.getText().toString();
                // Only emptiness is tested here; no other limit is applied to the text before
                // posting.
                if (AbStrUtil.isEmpty(reply))
                {
                    AbToastUtil.showToast(self, "请输入评论内容...");
                    AbCommotUtil.errorToChange(context, mEt_reply);
                }
                else
                {
                    //提交评论
                    submitReply(reply);
                }

                break;
        }
    }

    /**
     * 提交评论
     */
    private void submitReply(String reply)
    {
        JSONObject replyJson;
        try
        {
            replyJson = new JSONObject();
            replyJson.put("circleId", mCircleId);
            replyJson.put("content", reply);

            mSessionHttpUtil.postJson("http://www.api.example/app/api/circle/circle-reply", replyJson, new HttpCallBack()
            {
                @Override
                public void onSuccess(String result)
                {
                    ReturnResult.CommonResult replyResult = mGson.fromJson(result, ReturnResult.CommonResult.class);

                    // Only the success code closes the screen; on a failure the typed text stays
                    // in the field, so the user can submit it again.
                    if (replyResult.code == Config.SuccesCode)
                    {
                        // 评论完成
                        completeReply();
                    }
                    else
                    {
                        // 显示返回的错误信息
                        AbToastUtil.showToast(self, replyResult.message);
                    }
                }

                @Override
                public void onStart()
                {
                    // Shown on start and cancelled on finish, covering the length of the request.
                    DialogUtil.showProgressDialog(context, "正在提交...");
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
            // Only logged, so nothing is posted and the screen stays as it is.
            e.printStackTrace();
        }
    }

    // 完成评论
    private void completeReply()
    {
        // Posts the plain string "reply" so that any subscriber comparing against it can react,
        // then closes this screen.
        EventBus.getDefault().post("reply");
        finish();
    }
}
