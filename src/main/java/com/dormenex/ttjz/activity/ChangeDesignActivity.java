/*
 * Sends a change request for a task: a title and a reason entered by the user, keyed by the task
 * id taken from the launching Intent. The id is read into mTaskId before the views are set up. The
 * toolbar's "next" text view is turned into the submit button, and onClick checks both fields in
 * order before posting JSON. A success code shows a confirmation toast and closes the screen; any
 * other code shows the server's message and keeps the screen open.
 */
package com.dormenex.ttjz.activity;

import android.os.Bundle;
import android.view.View;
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

/**
 * 申请变更
 */
public class ChangeDesignActivity extends BaseActivity {

    /**
     * Filled by getId from the Intent long extra "id"; it becomes 0 when the extra is absent, and
     * 0 is then sent as the taskId without any check.
     */
    private long mTaskId;
    private EditText mEt_theme;
    private EditText mEt_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_design);
        getId();
        initView();
    }

    private void initView(){
        initToolBar("变更申请",1,null);
        // The base class's toolbar next button is given the submit label, made visible and routed
        // to this activity's onClick, where its id selects the submit branch.
        mToolbar_tv_next.setText("提交");
        mToolbar_tv_next.setOnClickListener(this);
        mToolbar_tv_next.setVisibility(View.VISIBLE);
        mEt_theme = (EditText) findViewById(R.id.et_theme);
        mEt_content = (EditText) findViewById(R.id.et_content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.toolbar_tv_next:
                String theme = mEt_theme.getText().toString();
                String content = mEt_content.getText().toString();
                // The title is checked before the content, so only the first empty field gets the
                // toast and highlight; both are sent unchanged as "title" and "cause".
                if (AbStrUtil.isEmpty(theme)){
                    AbToastUtil.showToast(self,"请填写主题...");
                    AbCommotUtil.errorToChange(self,mEt_theme);
                }  else if (AbStrUtil.isEmpty(content)){
                    AbToastUtil.showToast(self,"请填写内容...");
                    AbCommotUtil.errorToChange(self,mEt_content);
                } else {
                    try {
                        JSONObject addJson = new JSONObject();
                        addJson.put("taskId",mTaskId);
                        addJson.put("title",theme);
                        addJson.put("cause",content);
                        mSessionHttpUtil.postJson("http://www.home-decor.example/app/api/purview/decoration/change-add", addJson, new HttpCallBack() {
                            @Override
                            public void onSuccess(String result) {
                                ReturnResult.CommonResult addChangeResult = mGson.fromJson(result,ReturnResult.CommonResult.class);
                                // Only a code equal to Config.SuccesCode counts as success;
                                // finishing right after the toast returns the user to the previous
                                // screen.
                                if (addChangeResult.code == Config.SuccesCode){
                                    AbToastUtil.showToast(self,"申请成功...");
                                    finish();
                                } else{
                                    AbToastUtil.showToast(self,addChangeResult.message);
                                }
                            }

                            @Override
                            public void onStart() {
                                DialogUtil.showProgressDialog(context,"正在提交...");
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
                break;
            default:
                break;
        }
    }

    private void getId(){
        // getLongExtra returns the given default of 0 when no "id" extra was supplied.
        mTaskId = getIntent().getLongExtra("id",0);
    }
}
