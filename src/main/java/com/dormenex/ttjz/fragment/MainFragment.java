/*
 * Shows the "info" circle-list posts in a two-column staggered grid, loading page 1 as soon as the
 * view is created and then supporting pull-to-refresh and load-more. initData builds a paged
 * request and resets pageNumber itself for refreshes. On success it appends the results to
 * mListInfo, the list the adapter renders. The HTTP callback updates isCanLoadMore and isLoading,
 * and these two flags gate the scroll listener. The swipe-to-refresh gesture is enabled only while
 * the grid sits at its top.
 */
package com.dormenex.ttjz.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellalin.base.callback.HttpCallBack;
import com.sellalin.base.callback.OnAdapterWidgetClickLitener;
import com.duowan.mobile.netroid.NetroidError;
import com.dormenex.ttjz.R;
import com.dormenex.ttjz.activity.MainInfoContentActivity;
import com.dormenex.ttjz.adapter.MainInfoAdapter;
import com.dormenex.ttjz.base.BaseFragment;
import com.dormenex.ttjz.common.Config;
import com.dormenex.ttjz.common.ReturnResult;
import com.dormenex.ttjz.entity.ListData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment extends BaseFragment {
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mListView;
    private MainInfoAdapter mInfoAdapter;
    private StaggeredGridLayoutManager mStaggeredGridLayoutManager;
    private int pageNumber = 1;
    private int pageSize = 10;
    private boolean isCanLoadMore = false;
    private boolean isLoading = false;
    /**
     * Handed to MainInfoAdapter by reference, so it must be mutated in place and followed by
     * notifyDataSetChanged.
     */
    private List<ListData> mListInfo = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        initView(view);

        // The first load starts only after initView, because the callback touches mRefreshLayout
        // and mInfoAdapter.
        initData(Config.RefreshType);
        mSessionHttpUtil.Update(0);
        return view;
    }

    private void initView(View view) {
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_view);
        mListView = (RecyclerView) view.findViewById(R.id.list);

        mRefreshLayout.setColorSchemeResources(R.color.app_style_color, R.color.app_style_color,
                R.color.app_style_color);
        mListView.setHasFixedSize(true);
        // Two spans, which is why the position arrays in the scroll listener have length 2.
        mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mListView.setLayoutManager(mStaggeredGridLayoutManager);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData(Config.RefreshType);
            }
        });

        mInfoAdapter = new MainInfoAdapter(context, mListInfo, onItemListener);
        mListView.setAdapter(mInfoAdapter);

        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // One entry per span; load-more fires when either column's last visible position
                // is the final index, e.g. with 20 items, {18, 19} gives 19 + 1 == 20.
                int[] lastPositions = new int[2];
                mStaggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
                if (isCanLoadMore && !isLoading &&
                        (mInfoAdapter.getItemCount() == lastPositions[0] + 1 ||
                                mInfoAdapter.getItemCount() == lastPositions[1] + 1) && newState == RecyclerView
                        .SCROLL_STATE_IDLE) {
                    initData(Config.LoadMoreType);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int[] firstPositions = new int[2];
                // Pull-to-refresh is allowed only when the first span's top visible item is
                // position 0, so a pull in mid-grid scrolls instead of refreshing.
                mStaggeredGridLayoutManager.findFirstVisibleItemPositions(firstPositions);
                mRefreshLayout.setEnabled(
                        firstPositions[0] == 0);
            }
        });

    }

    private void initData(final int type) {
        // Refreshes always restart at page 1; a load-more keeps the page left by the last success.
        if (type == Config.RefreshType) {
            pageNumber = 1;
        }
        try {
            JSONObject infoJson = new JSONObject();
            infoJson.put("type", "info");

            infoJson.put("pageNumber", pageNumber);
            infoJson.put("pageSize", pageSize);

            mSessionHttpUtil.postJson("http://www.decor-app.example/app/api/circle/circle-list", infoJson, new HttpCallBack() {
                @Override
                public void onSuccess(String result) {
                    ReturnResult.CircleListResult dataResult = mGson.fromJson(result,
                            ReturnResult.CircleListResult
                                    .class);
                    if (dataResult.code == Config.SuccesCode) {
                        if (type == Config.RefreshType) {
                            // Cleared after a successful response, so on a refresh the count check
                            // below compares totalCount against the fresh page alone.
                            mListInfo.clear();
                        }
                        // Stops load-more once held plus received items reach totalCount: 10 held,
                        // 8 received and totalCount 18 give 18 <= 18, so no further pages are
                        // requested.
                        if (dataResult.data.totalCount <= mListInfo.size() + dataResult.data.results.size()) {
                            isCanLoadMore = false;
                        } else {
                            isCanLoadMore = true;
                        }

                        // Advanced only on success; any other outcome leaves the page number
                        // unchanged.
                        pageNumber++;

                        mListInfo.addAll(dataResult.data.results);
                        mInfoAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onStart() {
                    // isLoading spans onStart to onFinish and keeps the scroll listener from
                    // starting an overlapping load-more.
                    isLoading = true;
                    if (type == Config.RefreshType) {
                        mRefreshLayout.setRefreshing(true);
                    }
                }

                @Override
                public void onFinish() {
                    isLoading = false;
                    mRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onFailed(NetroidError error) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private OnAdapterWidgetClickLitener onItemListener = new OnAdapterWidgetClickLitener() {
        @Override
        public void onItemClick(int position) {
            Intent intent = new Intent(self, MainInfoContentActivity.class);
            // Passes the tapped ListData and its id as separate extras, both taken from the list
            // the adapter shows.
            intent.putExtra("circle_list_data_key", mListInfo.get(position));
            intent.putExtra("id", mListInfo.get(position).id);
            startActivity(intent);
        }
    };
}
