/*
 * Login screen that checks that account and password are not empty, then posts them as JSON with
 * role "user" to the logon endpoint. When the reply code matches Config.SuccesCode, it saves both
 * values in shared preferences, where MainActivity.initLogin reads them for automatic login on the
 * next start. It also stores the login flag, user data and session in BaseApplication, posts
 * "COMPLETE_LOGIN" on EventBus and closes. The other two links open the forgot-password and
 * registration screens, and this screen also closes when registration finishes.
 */
package com.dormenex.ttjz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.util.AbCommotUtil;
import com.ab.util.AbSharedUtil;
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
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class LoginActivity extends BaseActivity {

	private EditText mEt_acount;
	private EditText mEt_pwd;
	private Button mBtn_login;
	private TextView mTv_forget_pwd;
	private TextView mTv_registration;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();

	}

	private void initView() {
		initToolBar("登录", 1, null);
		mEt_acount = (EditText) findViewById(R.id.et_acount);
		mEt_pwd = (EditText) findViewById(R.id.et_pwd);
		mBtn_login = (Button) findViewById(R.id.btn_login);
		mTv_forget_pwd = (TextView) findViewById(R.id.tv_forget_pwd);
		mTv_registration = (TextView) findViewById(R.id.tv_registration);
		// All three clicks are handled by onClick below, which tells them apart by view id.
		mBtn_login.setOnClickListener(this);
		mTv_forget_pwd.setOnClickListener(this);
		mTv_registration.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			String account = mEt_acount.getText().toString();
			String pwd = mEt_pwd.getText().toString();
			// The account is checked first, so only one error is marked and toasted at a time.
			if (AbStrUtil.isEmpty(account)) {
				AbCommotUtil.errorToChange(context, mEt_acount);
				AbToastUtil.showToast(self, "请输入账号");
			} else if (AbStrUtil.isEmpty(pwd)) {
				AbCommotUtil.errorToChange(context, mEt_pwd);
				AbToastUtil.showToast(self, "请输入密码");
			} else {
				loginApp(account, pwd);
			}
			break;
		case R.id.tv_forget_pwd:
			startActivity(new Intent(self, FindPwdOneActivity.class));
			break;
		case R.id.tv_registration:
			startActivity(new Intent(self, RegisterOneActivity.class));
			break;

		default:
			break;
		}
	}

	private void loginApp(final String account, final String pwd) {
		try {
			JSONObject userInfos = new JSONObject();
			userInfos.put("account", account);
			userInfos.put("password", pwd);
			userInfos.put("role", "user");
			// The progress dialog opens in onStart and is dismissed in onFinish, which wraps the
			// request.
			mSessionHttpUtil.postJson("http://www.decor-app.example/app/api/logon",
					userInfos, new HttpCallBack() {
						@Override
						public void onSuccess(String result) {
							ReturnResult.LogonResult logonResult = mGson.fromJson(result,
									ReturnResult.LogonResult.class);
							if (logonResult.code == Config.SuccesCode) {
								// Stored under the same keys that MainActivity.initLogin reads
								// back.
								AbSharedUtil.putString(context, "account",
										account);
								AbSharedUtil.putString(context, "pwd", pwd);
								BaseApplication.setLogin(true);
								BaseApplication.setUserInfos(logonResult.data);
								BaseApplication.setSession(logonResult.session);
								// Plain string event for screens that must react to the new login.
								EventBus.getDefault().post("COMPLETE_LOGIN");
								finish();
							} else {
								// On a non-success code the server's message is shown and the
								// screen stays open.
								AbToastUtil.showToast(self,
										logonResult.message);
							}
						}

						@Override
						public void onStart() {
							DialogUtil.showProgressDialog(context, "正在登陆...");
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

	/**
	 * Without a tag, this subscriber receives every String posted with the default tag, including
	 * "COMPLETE_LOGIN", so only "COMPLETE_REGIST" closes the screen.
	 */
	@Subscriber
	private void completeRegist(String tag) {
		if ("COMPLETE_REGIST".equals(tag)) {
			self.finish();
		}
	}
}
