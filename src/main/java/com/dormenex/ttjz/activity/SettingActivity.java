/*
 * Settings screen that shows the app version and has rows for terms of service, update check,
 * about and logout. All rows and the logout button go through the one onClick. Logout posts an
 * empty body to the logout endpoint. In onFinish it clears the saved password and the in-memory
 * user, marks the application logged out, posts "LOGIN_OUT" on EventBus and closes the screen.
 */
package com.dormenex.ttjz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbAppUtil;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.sellalin.base.callback.HttpCallBack;
import com.sellalin.base.util.DialogUtil;
import com.duowan.mobile.netroid.NetroidError;
import com.dormenex.ttjz.R;
import com.dormenex.ttjz.base.BaseActivity;
import com.dormenex.ttjz.base.BaseApplication;
import com.dormenex.ttjz.common.Config;
import com.dormenex.ttjz.common.ReturnResult;
import com.dormenex.ttjz.entity.UserInfos;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity {
	private LinearLayout mLl_privacy; // 隐私政策
	private LinearLayout mLl_terms_service;// 服务条款
	private LinearLayout mLl_update;// 检查更新
	private LinearLayout mLl_about;// 关于我们
	private Button mBtn_out_login;// 退出登录

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initView();
	}

	/**
	 * 适配一些控件
	 */
	private void initView() {
		initToolBar("设置", 1, null);
		TextView tv_ver_code = (TextView) findViewById(R.id.tv_ver_code);
		// Shows the package's version name with a leading "v".
		tv_ver_code.setText("v" + AbAppUtil.getVersionName(context));
		mLl_privacy = (LinearLayout) findViewById(R.id.ll_privacy);
		mLl_terms_service = (LinearLayout) findViewById(R.id.ll_terms_service);
		mLl_update = (LinearLayout) findViewById(R.id.ll_update);
		mLl_about = (LinearLayout) findViewById(R.id.ll_about);
		mBtn_out_login = (Button) findViewById(R.id.btn_out_login);
		mLl_privacy.setOnClickListener(this);
		mLl_terms_service.setOnClickListener(this);
		mLl_update.setOnClickListener(this);
		mLl_about.setOnClickListener(this);
		mBtn_out_login.setOnClickListener(this);
        // Login state is read once at creation; nothing here enables the button again.
        if (!BaseApplication.isLogin()) {
            mBtn_out_login.setEnabled(false);
        }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_terms_service: // 服务条款
			startActivity(new Intent(self, TermsServiceActivity.class));
			break;
		case R.id.ll_update: // 检查更新
			mSessionHttpUtil.Update(1);
			break;
		case R.id.ll_about:// 关于我们
			startActivity(new Intent(self, AboutActivity.class));
			break;
		case R.id.btn_out_login: // 退出登录
			LoginOut();
			break;

		default:
			break;
		}
	}

	/**
	 * 退出登录
	 */
	private void LoginOut() {
		JSONObject jsonObject = new JSONObject();
		// A non-success code only shows the server's message; the local logout still runs from
		// onFinish.
		mSessionHttpUtil.postJson("http://api.example/app/api/logout", jsonObject, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                ReturnResult.CommonResult logoutResult = mGson.fromJson(result, ReturnResult.CommonResult.class);
                if (logoutResult.code != Config.SuccesCode) {
                    AbToastUtil.showToast(self, logoutResult.message);
                }
            }

            @Override
            public void onStart() {
                DialogUtil.showProgressDialog(context, "正在退出...");
            }

            @Override
            public void onFinish() {
                DialogUtil.cancelDialog();
                // Called from onFinish rather than onSuccess, so the local session is cleared
                // whether or not the server reported success, as long as the callback reaches
                // onFinish.
                CompleteLoginOut();
            }

            @Override
            public void onFailed(NetroidError error) {

            }
        });
	}

	/**
	 * 完成退出
	 */
	private void CompleteLoginOut(){
		//清除密码
		AbSharedUtil.putString(context,"pwd","");
		// With the password blanked, the user replaced by an empty UserInfos and the flag cleared,
		// later isLogin checks see a logged-out state.
		BaseApplication.setUserInfos(new UserInfos());
		BaseApplication.setLogin(false);
		//通知个人中心，更改界面状态
        EventBus.getDefault().post("LOGIN_OUT");
		// The event is posted before the screen closes; subscribers to the "LOGIN_OUT" string
		// update their own views.
		finish();
	}
}
