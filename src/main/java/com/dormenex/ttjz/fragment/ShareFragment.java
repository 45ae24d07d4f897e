/*
 * Lists circle posts of type "share" in a RecyclerView with pull-to-refresh and paging, and opens
 * the detail screen for a tapped row. initData is the single request path: it posts pageNumber and
 * pageSize as JSON. A success response either replaces the list (refresh) or extends it (load
 * more), then isCanLoadMore is recomputed and pageNumber advances. Refreshes come from the swipe
 * gesture, a "circleTabChanged" event with index 3, or an untagged "share" string event, and each
 * sets pageNumber back to 1 first. The scroll listener starts load more when scrolling ends on the
 * last row.
 */
package com.dormenex.ttjz.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellalin.base.callback.HttpCallBack;
import com.sellalin.base.callback.OnAdapterWidgetClickLitener;
import com.duowan.mobile.netroid.NetroidError;
import com.dormenex.ttjz.R;
import com.dormenex.ttjz.activity.CircleListContentActivity;
import com.dormenex.ttjz.adapter.CircleListAdapter;
import com.dormenex.ttjz.base.BaseFragment;
import com.dormenex.ttjz.common.Config;
import com.dormenex.ttjz.common.ReturnResult;
import com.dormenex.ttjz.entity.ListData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

public class ShareFragment extends BaseFragment {

    private SwipeRefreshLayout mRefresh_view;
    private RecyclerView mList;
    private LinearLayoutManager mLayoutManager;
    private CircleListAdapter mAdapter;
    /**
     * False until a response shows a totalCount above the rows held, so load more cannot start
     * before the first successful page.
     */
    private boolean isCanLoadMore = false;
    /**
     * Guards against overlapping requests: it is set in onStart, cleared in onFinish, and checked
     * before any load more.
     */
    private boolean isLoading = false;
    /**
     * Given to the adapter in initView; it is only ever changed in place with clear or addAll,
     * each time followed by notifyDataSetChanged.
     */
    private List<ListData> mListInfo = new ArrayList<>();
    private int pageNumber = 1;
    private int pageSize = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_circle_pager, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mRefresh_view = (SwipeRefreshLayout) view.findViewById(R.id.refresh_view);
        mList = (RecyclerView) view.findViewById(R.id.list);
        // 设置刷新进度颜色
        mRefresh_view.setColorSchemeResources(R.color.app_style_color, R.color.app_style_color, R.color.app_style_color);

        mList.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mList.setLayoutManager(mLayoutManager);
        mAdapter = new CircleListAdapter(mListInfo, clickListener);
        mList.setAdapter(mAdapter);

        mList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The last row counts as visible when its position plus one equals the item count,
                // for example 20 rows with last visible position 19; the request goes out only
                // after the scroll settles to idle.
                if (isCanLoadMore && !isLoading &&
                        mAdapter.getItemCount() == mLayoutManager.findLastVisibleItemPosition() + 1
                        && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    initData(Config.LoadMoreType);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 只有第一个item完全可见时，列表才可用
                mList.setEnabled(mLayoutManager.findFirstCompletelyVisibleItemPosition() == 0);
            }
        });

        mRefresh_view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // pageNumber is read when the request body is built, so it must be reset before
                // initData(Config.RefreshType).
                pageNumber = 1;
                initData(Config.RefreshType);
            }
        });
    }

    private OnAdapterWidgetClickLitener clickListener = new OnAdapterWidgetClickLitener() {
        @Override
        public void onItemClick(int position) {
            Intent intent = new Intent(self, CircleListContentActivity.class);
            // The index is used on mListInfo directly, so the rows and the list order must agree;
            // the item and its id travel as two extras.
            intent.putExtra("circle_list_data_key", mListInfo.get(position));
            intent.putExtra("id", mListInfo.get(position).id);
            startActivity(intent);
        }
    };

    /**
     * type decides whether the list is cleared and the spinner shown (refresh) or the page is
     * appended (load more).
     */
    private void initData(final int type) {
        try {
            JSONObject shareJson = new JSONObject();
            shareJson.put("type", "share");
            shareJson.put("pageNumber", pageNumber);
            shareJson.put("pageSize", pageSize);
            mSessionHttpUtil.postJson("http://www.home-decor.example/app/api/circle/circle-list", shareJson, new HttpCallBack() {
                @Override
                public void onSuccess(String result) {
                    ReturnResult.CircleListResult dataResult = mGson.fromJson(result, ReturnResult.CircleListResult.class);
                    if (dataResult.code == Config.SuccesCode) {
                        if (type == Config.RefreshType) {
                            // Cleared before the count check, so on a refresh the comparison
                            // covers only the incoming page.
                            mListInfo.clear();
                        }
                        // This compares totalCount with the rows held once this page is added.
                        // With totalCount 25, the flag turns false on the response that brings the
                        // list to 25.
                        if (dataResult.data.totalCount <= mListInfo.size() + dataResult.data.results.size()) {
                            isCanLoadMore = false;
                        } else {
                            isCanLoadMore = true;
                        }
                        // Moves on only after a success code, so a failed request is retried with
                        // the same page number.
                        pageNumber++;
                        mListInfo.addAll(dataResult.data.results);
                        mAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailed(NetroidError error) {

                }

                @Override
                public void onStart() {
                    isLoading = true;
                    // The swipe gesture shows its own spinner, but refreshes from the tab or the
                    // event need it turned on here.
                    if (type == Config.RefreshType) {
                        mRefresh_view.setRefreshing(true);
                    }
                }

                @Override
                public void onFinish() {
                    isLoading = false;
                    // Runs for both request types, hiding the spinner and letting the scroll
                    // listener load again.
                    mRefresh_view.setRefreshing(false);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 圈子tab下标改变时，更新数据
     */
    @Subscriber(tag = "circleTabChanged")
    private void ThisTab(String position) {
        // Integer.valueOf fails with NumberFormatException on a non-numeric string; only index 3
        // reloads this list, where NewbieFragment reacts to 0.
        if (Integer.valueOf(position) == 3) {
            pageNumber = 1;
            initData(Config.RefreshType);
        }
    }

    /**
     * 收到本类型的事件时，刷新列表
     */
    @Subscriber
    private void completeChoose(String type) {
        // Matches the type string this fragment sends in its request; any other value leaves the
        // list alone.
        if ("share".equals(type)) {
            pageNumber = 1;
            initData(Config.RefreshType);
        }
    }
}
