/*
 * Shows the user's rights records as a paged list with pull-to-refresh. onCreate builds the list,
 * then requests page 1. A swipe requests page 1 again, and stopping a scroll with the last row
 * visible requests the next page. initData posts pageNumber and pageSize. On a non-empty success
 * it appends to datas, the list the adapter reads in place, advances pageNumber and recomputes
 * isCanLoadMore from totalCount. isLoading is set in onStart and cleared in onFinish, and the
 * scroll listener checks it so page requests do not overlap; tapping a row opens
 * RightsContentActivity with that row.
 */
package com.dormenex.ttjz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;

import com.ab.util.AbToastUtil;
import com.sellalin.base.callback.HttpCallBack;
import com.sellalin.base.callback.OnAdapterWidgetClickLitener;
import com.duowan.mobile.netroid.NetroidError;
import com.dormenex.ttjz.R;
import com.dormenex.ttjz.adapter.RightAdapter;
import com.dormenex.ttjz.base.BaseActivity;
import com.dormenex.ttjz.common.Config;
import com.dormenex.ttjz.common.ReturnResult;
import com.dormenex.ttjz.entity.RightsContent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的维权列表
 */
public class RightsListActivity extends BaseActivity {
	private RecyclerView mList;// 我的维权列表
	private RightAdapter mAdapter;// 适配器
	private LinearLayoutManager mLayoutManager;

	private SwipeRefreshLayout mRefresh_view; // 刷新控件

	private int pageSize = 10;// 每页显示的数目

	/**
	 * Page the next request asks for; reset to 1 on refresh and incremented only after a
	 * successful non-empty page.
	 */
	private int pageNumber = 1;// 当前第几页 1开始

	/**
	 * Starts false, so no load-more can fire until a response has shown that totalCount exceeds
	 * the rows held.
	 */
	private boolean isCanLoadMore = false; // 是否可以加载更多

	private boolean isLoading = false; // 是否正在请求

	/**
	 * Same instance handed to RightAdapter; it is changed in place and followed by
	 * notifyDataSetChanged, so assigning a new list would leave the adapter showing the old one.
	 */
	private List<RightsContent> datas;// 数据源

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_right_list);
		// Created before initView because the adapter constructor receives this list.
		datas = new ArrayList<RightsContent>();
		initView();
		initData(Config.RefreshType);
	}

	/**
	 * 适配一些控件
	 */
	private void initView() {
		initToolBar("我的维权", 1, null);
		mRefresh_view = (SwipeRefreshLayout) findViewById(R.id.refresh_view);
		mList = (RecyclerView) findViewById(R.id.list);
		mRefresh_view.setColorSchemeResources(R.color.app_style_color,
				R.color.app_style_color, R.color.app_style_color);
		mList.setHasFixedSize(true);
		mLayoutManager = new LinearLayoutManager(context);
		mLayoutManager.setOrientation(OrientationHelper.VERTICAL);
		mList.setLayoutManager(mLayoutManager);
		mAdapter = new RightAdapter(context, datas,clickLitener);
		mList.setAdapter(mAdapter);
		// 分页加载监听
		mList.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Load more only when four things hold: the last response showed more rows
				// remain, no request is in flight, the last adapter item is on screen, and
				// scrolling has stopped. For example, with 10 items loaded, last visible
				// position 9 gives 9 + 1 == 10.
				if (isCanLoadMore && !isLoading
						&& mAdapter.getItemCount() == mLayoutManager
								.findLastVisibleItemPosition() + 1
						&& newState == RecyclerView.SCROLL_STATE_IDLE) {
					initData(Config.LoadMoreType);
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Enables the RecyclerView only while item 0 is fully visible; otherwise the call
				// returns another index, or -1 when no item is fully visible, and the list is
				// disabled.
				mList.setEnabled(mLayoutManager
						.findFirstCompletelyVisibleItemPosition() == 0);
			}
		});

		mRefresh_view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// datas is cleared only when the response brings rows, so the old rows stay on
				// screen until then.
				initData(Config.RefreshType);
			}
		});
	}

	/**
	 * 获取数据
	 * 
	 * @param type
	 *            0：刷新 1：加载更多
	 */
	private void initData(final int type) {
		// Load more keeps the pageNumber already advanced by the previous success; only a refresh
		// starts over at 1.
		if (type == Config.RefreshType) {
			pageNumber = 1;
		}
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			// First load sends {"pageNumber":1,"pageSize":10}.
			jsonObject.put("pageNumber", pageNumber);
			jsonObject.put("pageSize", pageSize);
			mSessionHttpUtil.postJson("http://api.example/app/api/purview/service/rights-list", jsonObject,
					new HttpCallBack() {

						@Override
						public void onSuccess(String result) {
							ReturnResult.RightsListResult listResult = mGson.fromJson(result, ReturnResult.RightsListResult.class);
							if (listResult.code == Config.SuccesCode) {
								// A null or empty page leaves datas, pageNumber and isCanLoadMore
								// unchanged and only shows a toast, so an empty refresh keeps the
								// old rows.
								if (listResult.data.results != null && listResult.data.results.size() > 0) {
									if (type == Config.RefreshType) {
										datas.clear();
									}
									datas.addAll(listResult.data.results);
									// Advanced after the rows are added, so the next load more
									// asks for the following page.
									++pageNumber;
									//判断是否可再加载
                                    if (listResult.data.totalCount <= datas.size()) {
                                        isCanLoadMore = false;
                                    } else {
                                        isCanLoadMore = true;
                                    }
                                    mAdapter.notifyDataSetChanged();
								} else {
									AbToastUtil.showToast(context, "您暂无维权订单...");
								}
							} else {
								AbToastUtil.showToast(context,
										listResult.message);
							}
						}

						@Override
						public void onStart() {
                            isLoading = true;
                            // Only a refresh shows the spinner, but onFinish clears it for either
                            // type.
                            if(type == Config.RefreshType){
                                mRefresh_view.setRefreshing(true);
                            }
						}

						@Override
						public void onFinish() {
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

	/**
	 * 维权子项点击事件
	 */
	private OnAdapterWidgetClickLitener clickLitener = new OnAdapterWidgetClickLitener() {
		@Override
		public void onItemClick(int position) {
			Intent intent = new Intent(self, RightsContentActivity.class);
			// position indexes datas, the list the adapter displays; putExtra needs RightsContent
			// to be Serializable or Parcelable.
			intent.putExtra("rights", datas.get(position));
			startActivity(intent);
		}
	};

}
