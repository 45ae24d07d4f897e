/*
 * Lets the user rate an order and write an appraisal, then posts both to the server as JSON.
 * onCreate reads a Team and the order title from the launching Intent before initView fills the
 * two labels and wires the submit button to onClick, which calls submitData. A blank appraisal is
 * stopped locally with a toast and a highlight on the field; otherwise the request runs with a
 * progress dialog shown from onStart to onFinish. On a success code the screen posts the string
 * event "Appraise" on the default EventBus and closes; any other code shows the server's message
 * and the screen stays open.
 */
package com.dormenex.ttjz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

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
import com.dormenex.ttjz.entity.Team;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class AppraiseActivity extends BaseActivity {

    /**
     * Comes from the Intent extra "data" and is used without a null check: initView reads userName
     * from it and submitData reads orderId and userId, so the screen must be started with this
     * extra.
     */
    private Team mTeam;
    private String mTitle; //订单名称
    private TextView mTv_order_name;
    private TextView mTv_user_name;
    private RatingBar mRb_score;
    private EditText mEt_content;
    private Button mBtn_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appraisal);
        // Both extras are read before initView runs, because initView puts them straight into the
        // labels.
        mTeam = (Team) getIntent().getSerializableExtra("data");
        mTitle = getIntent().getStringExtra("title");
        initView();
    }

    private void initView() {
        initToolBar("我的评价", 1, null);
        mTv_order_name = (TextView) findViewById(R.id.tv_order_name);
        mTv_user_name = (TextView) findViewById(R.id.tv_user_name);
        mRb_score = (RatingBar) findViewById(R.id.rb_score);
        mEt_content = (EditText) findViewById(R.id.et_content);
        mBtn_submit = (Button) findViewById(R.id.btn_submit);
        mTv_order_name.setText(mTitle);
        mTv_user_name.setText(mTeam.userName);
        mBtn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_submit:
                submitData();
                break;
            default:
                break;
        }
    }

    /**
     * Only the text is validated; the rating is sent as the bar's current float value, with no
     * minimum enforced, so an untouched bar still submits.
     */
    private void submitData(){
        String content = mEt_content.getText().toString();
        if (AbStrUtil.isEmpty(content)){
            AbToastUtil.showToast(context,"请输入评价内容...");
            AbCommotUtil.errorToChange(self,mEt_content);
        } else {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("orderId", mTeam.orderId);
                jsonObject.put("userId",mTeam.userId);
                jsonObject.put("score",mRb_score.getRating());
                jsonObject.put("appraise",content);

                mSessionHttpUtil.postJson("http://www.home-decor.example/app/api/purview/decoration/user-appraise", jsonObject, new HttpCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        ReturnResult.CommonResult commonResult = mGson.fromJson(result,ReturnResult.CommonResult.class);
                        // Success is judged only by the code matching Config.SuccesCode; the event
                        // is posted before finish() so subscribers to "Appraise" hear about it as
                        // this screen closes.
                        if (commonResult.code == Config.SuccesCode){
                            EventBus.getDefault().post("Appraise");
                            finish();
                        } else{
                            AbToastUtil.showToast(context,commonResult.message);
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
    }
}
