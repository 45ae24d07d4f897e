/*
 * Lists the user's own posts page by page from my-circle-list in a RecyclerView, with
 * pull-to-refresh at the top and load-more at the bottom. loadData sends pageNumber and pageSize.
 * A refresh resets pageNumber to 1 beforehand and clears mListInfo on success, while load-more
 * appends to it. The isLoading and isCanLoadMore flags, set in the request callbacks, gate the
 * scroll listener. Tapping a row opens the post detail with its data and id, and the toolbar
 * button opens the publish screen.
 */
package com.dormenex.ttjz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ab.util.AbToastUtil;
import com.sellalin.base.callback.HttpCallBack;
import com.sellalin.base.callback.OnAdapterWidgetClickLitener;
import com.duowan.mobile.netroid.NetroidError;
import com.dormenex.ttjz.R;
import com.dormenex.ttjz.adapter.PublishListAdapter;
import com.dormenex.ttjz.base.BaseActivity;
import com.dormenex.ttjz.common.Config;
import com.dormenex.ttjz.common.ReturnResult;
import com.dormenex.ttjz.entity.ListData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

public class MyPublishActivity extends BaseActivity {
	
	private RecyclerView mList;
	private PublishListAdapter mAdapter;
	private SwipeRefreshLayout mRefresh_view;
	/**
	 * Rows backing the adapter; cleared on a successful refresh and appended to on each successful
	 * page.
	 */
	private List<ListData> mListInfo;
	private LinearLayoutManager mLayoutManager;
	private boolean isCanLoadMore = false;//是否可以加载更多数据的标记
	private boolean isLoading = false;//是否正在请求的标记
	//分页参数
	private int pageNumber = 1;
	private int pageSize = 10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mListInfo = new ArrayList<ListData>();
		setContentView(R.layout.activity_my_publish);
		initView();
		// The first load runs as a refresh, so the spinner shows while page 1 is fetched.
		loadData(Config.RefreshType);
	}
	
	private void initView() {
		initToolBar("我的发布", 1, null);
		mToolbar_right_btn.setImageResource(R.drawable.mine_add_icon_default);
		mToolbar_right_btn.setOnClickListener(this);
		mToolbar_right_btn.setVisibility(View.VISIBLE);
		
		mRefresh_view = (SwipeRefreshLayout) findViewById(R.id.refresh_view);
		mList = (RecyclerView) findViewById(R.id.list);
		mRefresh_view.setColorSchemeResources(R.color.app_style_color, R.color.app_style_color, R.color.app_style_color);
		mList.setHasFixedSize(true);
		mLayoutManager = new LinearLayoutManager(context);
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mList.setLayoutManager(mLayoutManager);
		mAdapter = new PublishListAdapter(mListInfo, clickLitener);
		mList.setAdapter(mAdapter);
		
		//监听上拉事件
		mList.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				//判断什么时候再去加载下一页的内容
				if(isCanLoadMore && !isLoading && mAdapter.getItemCount() == mLayoutManager.findLastVisibleItemPosition()+1
						&& newState == RecyclerView.SCROLL_STATE_IDLE){
					// Loads more only when rows remain on the server, no request is in flight, the
					// last row is visible and scrolling has stopped. For example, with 10 rows the
					// last visible position 9 gives 9+1 == 10.
					loadData(Config.LoadMoreType);
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				//判断recyclerview滑动到顶部时让响应下拉刷新事件
				mList.setEnabled(mLayoutManager.findFirstCompletelyVisibleItemPosition() == 0 ? true : false);
			}
		});
		//监听下拉事件
		mRefresh_view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Resets paging so the refresh fetches page 1 and replaces the list instead of
				// appending to it.
				pageNumber = 1;
				loadData(Config.RefreshType);
			}
		});
	}
	
	private void loadData(final int refreType){
		try {
			JSONObject publishJson = new JSONObject();
			publishJson.put("pageNumber", pageNumber);
			publishJson.put("pageSize", pageSize);
			mSessionHttpUtil.postJson("http://www.app-host.example/app/api/circle/my-circle-list", publishJson, new HttpCallBack() {
				@Override
				public void onStart() {
					isLoading = true;
					if(refreType == Config.RefreshType){
						mRefresh_view.setRefreshing(true);
					}
				}
				
				@Override
				public void onSuccess(String result) {
					final ReturnResult.MyPublishResult dataResult = mGson.fromJson(result, ReturnResult.MyPublishResult.class);
					if(dataResult.code == Config.SuccesCode){
						if(refreType == Config.RefreshType){
							mListInfo.clear();
						}
						// Advances after every successful page, so the next load-more asks for the
						// following one; after page 1 of size 10, it asks for page 2.
						pageNumber ++;
						
						mListInfo.addAll(dataResult.data.results);
						// The toast appears only when the list is still empty after this page, so
						// a refresh that returns no rows shows it.
						if(mListInfo.size() == 0){
							AbToastUtil.showToast(self, "您尚未发布过日记...");
						}
						// More pages exist only while the server total exceeds the rows held:
						// totalCount 23 with 20 rows enables load-more, while 23 rows disables it.
						if(dataResult.data.totalCount <= mListInfo.size()){
							isCanLoadMore = false;
						}else{
							isCanLoadMore = true;
						}
						mAdapter.notifyDataSetChanged();
					}
				}
				@Override
				public void onFinish() {
					// Clears the spinner and the in-flight flag whether or not the request succeeded.
					isLoading = false;
					mRefresh_view.setRefreshing(false);
				}
				@Override
				public void onFailed(NetroidError error) {
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.toolbar_right_btn:
			startActivity(new Intent(self, PublishCircleActivity.class));
			break;
		default:
			break;
		}
	}
	
	private OnAdapterWidgetClickLitener clickLitener = new OnAdapterWidgetClickLitener() {
		@Override
		public void onItemClick(int position) {
			Intent intent = new Intent(self, CircleListContentActivity.class);
			// Passes the row's ListData under circle_list_data_key and its id under "id".
			intent.putExtra("circle_list_data_key", mListInfo.get(position));
			intent.putExtra("id", mListInfo.get(position).id);
			startActivity(intent);
		}
	};
	
	@Subscriber
	public void completeRelease(String type){
		pageNumber = 1;
		loadData(Config.RefreshType);
	}
}
