/*
 * Shows one information post: a header filled from the ListData passed in the intent, a Cordova
 * web view loading the post body page for the intent's id, and a list of replies below it. getData
 * must run before initView, which reads postData and mId, and initView must run before initData,
 * whose callback uses the views initView found. initData then fetches the post by id, replaces
 * postData and attaches the header and ReplyAdapter. ReplyAdapter reads postData.replys directly,
 * so the list shows whatever postData currently holds. A "reply" event on the bus reruns the fetch
 * through RefreshData.
 */
package com.dormenex.ttjz.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.sellalin.base.callback.HttpCallBack;
import com.sellalin.base.util.DialogUtil;
import com.duowan.mobile.netroid.NetroidError;
import com.dormenex.ttjz.R;
import com.dormenex.ttjz.base.BaseActivity;
import com.dormenex.ttjz.base.BaseApplication;
import com.dormenex.ttjz.common.ReturnResult;
import com.dormenex.ttjz.entity.ListData;

import java.util.concurrent.ExecutorService;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

public class MainInfoContentActivity extends BaseActivity implements CordovaInterface {
	
	private ListView mLv_content;
	private View post_content;
	/**
	 * Post id from the intent's "id" extra, 0 when absent; sent as the id in both fetches and
	 * appended to the web view URL.
	 */
	private long mId;
	private CordovaWebView mWv_content;
	private TextView mTv_reply, mTv_title, mTv_visiter, mTv_time, mTv_reply_item;
	
	/**
	 * Starts as the intent's ListData for the header, then is replaced by each successful fetch;
	 * ReplyAdapter and the reply button read it.
	 */
	private ListData postData;
	private ReplyAdapter mReplyAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_list_content);
		getData();
		initView();
		initData();
	}
	
	private void initData(){
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("id", mId);
			mSessionHttpUtil.postJson("http://www.app-host.example/app/api/circle/circle-info", jsonObject, new HttpCallBack() {
				
				@Override
				public void onStart() {
					DialogUtil.showProgressDialog(context, "正在加载...");
				}
				
				@Override
				public void onSuccess(String result) {
					final ReturnResult.CircleInfoResult circleInfoResult = mGson.fromJson(result, ReturnResult.CircleInfoResult.class);
					if(circleInfoResult.code == com.dormenex.ttjz.common.Config.SuccesCode){
						
						postData = circleInfoResult.data;
						
						// Hides the reply heading in the header when the post has no replies,
						// whether the list is null or empty.
						if(postData.replys == null || postData.replys.size() == 0){
							mTv_reply_item.setVisibility(View.GONE);
						}else{
							mTv_reply_item.setVisibility(View.VISIBLE);
						}
						// The header is added before setAdapter because ListView on older platform
						// versions accepts headers only before an adapter is set.
						mLv_content.addHeaderView(post_content);
						mReplyAdapter = new ReplyAdapter();
						mLv_content.setAdapter(mReplyAdapter);
					}else{
						AbToastUtil.showToast(context, circleInfoResult.message);
					}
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
	
	private void getData(){
		// Must hold a ListData, since initView reads its title, visits and publishTime before any
		// fetch completes.
		postData = (ListData)getIntent().getSerializableExtra("circle_list_data_key");
		mId = getIntent().getLongExtra("id", 0);
	}
	
	@SuppressLint("NewApi") 
	private void initView() {
		initToolBar("资讯详情", 1, null);
		
		mLv_content = (ListView)findViewById(R.id.lv_content);
		
		//底部回复
		mTv_reply = (TextView) findViewById(R.id.tv_reply);
		mTv_reply.setOnClickListener(this);
		
		//内容
		post_content = getLayoutInflater().inflate(R.layout.item_info_content, null);
		mTv_title = (TextView)post_content.findViewById(R.id.tv_title);
		mTv_visiter = (TextView)post_content.findViewById(R.id.tv_visiter);
		mTv_time = (TextView)post_content.findViewById(R.id.tv_time);
		mTv_reply_item = (TextView)post_content.findViewById(R.id.tv_reply_item);
		mWv_content = (CordovaWebView)post_content.findViewById(R.id.cwb_content);
		//加载cordova配置文件
		Config.init(this);
		mWv_content.loadUrl("http://www.app-host.example/app/api/circle/circle-info-wap.html?id=" + mId);
		mTv_title.setText(postData.title);
		mTv_visiter.setText(postData.visits);
		try {
			// Keeps the first 10 characters of publishTime; a shorter string throws, and the catch
			// shows it whole, so a 7-character value appears unchanged.
			mTv_time.setText(postData.publishTime.substring(0, 10));
		} catch (Exception e) {
			mTv_time.setText(postData.publishTime);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_reply://回复资讯
			// When not logged in, opens the login screen and returns without opening the reply
			// screen.
			if(!BaseApplication.isLogin()){
				startActivity(new Intent(self, LoginActivity.class));
				return;
			}
			Intent intent = new Intent(self, ReplyActivity.class);
			// Sends postData.id, taken from the intent or the latest fetch, rather than mId.
			intent.putExtra("id", postData.id);
			startActivity(intent);
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Lists postData.replys; ListView wraps this adapter together with the header, so position
	 * here indexes the replies from 0 and does not count the header.
	 */
	class ReplyAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			// A null reply list counts as zero rows.
			if(postData.replys != null){
				return postData.replys.size();
			}else{
				return 0;
			}
			
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Inflates a row and caches its three TextViews in a ViewHolder tag only for new rows;
			// recycled rows reuse the cached views.
			if(convertView == null){
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.item_reply, null);
				viewHolder.mTv_name  = (TextView)convertView.findViewById(R.id.tv_name);
				viewHolder.mTv_content  = (TextView)convertView.findViewById(R.id.tv_content);
				viewHolder.mTv_time  = (TextView)convertView.findViewById(R.id.tv_time);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			// When AbStrUtil.isEmpty reports the commenter name empty, the row shows 匿名 instead.
			if(AbStrUtil.isEmpty(postData.replys.get(position).customerName)){
				viewHolder.mTv_name.setText("匿名");
			}else{
				viewHolder.mTv_name.setText(postData.replys.get(position).customerName);
			}
			viewHolder.mTv_time.setText(postData.replys.get(position).createTime);
			viewHolder.mTv_content.setText(postData.replys.get(position).content);
			return convertView;
		}
		
	}
	
	class ViewHolder{
		TextView mTv_name, mTv_content, mTv_time;
	}
	
	public void RefreshData(){
		try {
			JSONObject infoJson = new JSONObject();
			infoJson.put("id", mId);
			mSessionHttpUtil.postJson("http://www.app-host.example/app/api/circle/circle-info", infoJson, new HttpCallBack() {
				
				@Override
				public void onStart() {
				}
				
				@Override
				public void onSuccess(String result) {
					final ReturnResult.CircleInfoResult info = mGson.fromJson(result, ReturnResult.CircleInfoResult.class);
					if(info.code == com.dormenex.ttjz.common.Config.SuccesCode){
						postData = info.data;
						mTv_reply_item.setVisibility(View.VISIBLE);
						// mReplyAdapter exists only after initData succeeded; else the list is set up here.
						if(mReplyAdapter == null){
							mLv_content.addHeaderView(post_content);
							mReplyAdapter = new ReplyAdapter();
							mLv_content.setAdapter(mReplyAdapter);
						}
						// Covers both paths: an adapter just set above, or the existing adapter
						// now reading the replaced postData.
						mReplyAdapter.notifyDataSetChanged();
					}
				}
				
				@Override
				public void onFinish() {
				}
				
				@Override
				public void onFailed(NetroidError error) {
					
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Subscriber
	public void addReply(String info){
		// Only the string "reply" triggers a refresh; other String events delivered here are
		// ignored.
		if("reply".equals(info)){
			RefreshData();
		}
	}

	@Override
	public Activity getActivity() {
		// Cordova plugins receive this activity; the remaining CordovaInterface methods do nothing
		// or return null.
		return this;
	}

	@Override
	public Object onMessage(String arg0, Object arg1) {
		return null;
	}

	@Override
	public void setActivityResultCallback(CordovaPlugin arg0) {
		
	}

	@Override
	public void startActivityForResult(CordovaPlugin arg0, Intent arg1, int arg2) {
		
	}

	@Override
	public ExecutorService getThreadPool() {
		return null;
	}

}
