package com.dormenex.ttjz.activity;

import android.os.Bundle;

import com.sellalin.base.callback.HttpCallBack;
import com.duowan.mobile.netroid.NetroidError;
import com.dormenex.ttjz.R;
import com.dormenex.ttjz.base.BaseActivity;

import org.json.JSONObject;

/**
 * Sends an empty JSON body to the payment list endpoint as soon as the screen is created. None of
 * the callbacks acts on the result.
 */
public class PaymentActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);
		JSONObject jsonObject = new JSONObject();
		mSessionHttpUtil.postJson("http://www.app-host.example/app/api/purview/decoration/payment-list", jsonObject, new HttpCallBack() {
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onSuccess(String result) {
				
			}
			
			@Override
			public void onFinish() {
				
			}
			
			@Override
			public void onFailed(NetroidError error) {
				
			}
		});
	}
}
