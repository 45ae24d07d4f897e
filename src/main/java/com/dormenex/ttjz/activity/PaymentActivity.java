/*
 * The request starts inside onCreate, so rows are added to ll_payment once per creation. The
 * callback inflates item_payment into that container for each entry and shows the server message
 * on a non-success code. Nothing is shown while loading, and a failed request adds no rows.
 */
package com.dormenex.ttjz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbToastUtil;
import com.sellalin.base.callback.HttpCallBack;
import com.duowan.mobile.netroid.NetroidError;
import com.dormenex.ttjz.R;
import com.dormenex.ttjz.base.BaseActivity;
import com.dormenex.ttjz.common.Config;
import com.dormenex.ttjz.common.ReturnResult;
import com.dormenex.ttjz.entity.PaymentContent;

import org.json.JSONObject;

/**
 * Sends an empty JSON body to the payment list endpoint as soon as the screen is created, then shows
 * one row per payment: its order, title, stage, amount and whether it is paid.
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
				ReturnResult.PaymentListResult paymentResult = mGson.fromJson(result, ReturnResult.PaymentListResult.class);
				if (paymentResult.code == Config.SuccesCode) {
					LinearLayout list = (LinearLayout) findViewById(R.id.ll_payment);
					for (PaymentContent payment : paymentResult.data) {
						// Inflating with the parent but attachToRoot false gives the row the
						// container's layout params; addView below attaches it.
						View row = getLayoutInflater().inflate(R.layout.item_payment, list, false);
						((TextView) row.findViewById(R.id.tv_order_title)).setText(payment.orderTitle);
						((TextView) row.findViewById(R.id.tv_title)).setText(payment.title);
						((TextView) row.findViewById(R.id.tv_task_name)).setText(payment.taskName);
						((TextView) row.findViewById(R.id.tv_amount)).setText("金额:" + payment.amount);
						((TextView) row.findViewById(R.id.tv_payment_flag)).setText(payment.paymentFlag == 2 ? "已付款" : "未付款");
						list.addView(row);
					}
				} else {
					AbToastUtil.showToast(context, paymentResult.message);
				}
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
