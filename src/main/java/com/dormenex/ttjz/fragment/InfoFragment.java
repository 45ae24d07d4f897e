/*
 * Shows a vertically scrolling, paged list of circle posts of type "info", with pull-to-refresh
 * and load-more at the bottom. initData posts the current pageNumber and pageSize to the
 * circle-list endpoint. On success it appends the results to mListInfo, which the adapter reads
 * directly, and then advances pageNumber. A request starts only from a pull, from scrolling to the
 * end while more pages remain, or from one of the two event-bus subscribers. isLoading is set
 * between the callback's onStart and onFinish, and it keeps the scroll listener from starting a
 * second load-more while one is running.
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

public class InfoFragment extends BaseFragment {
    private RecyclerView mList;
    private LinearLayoutManager mLayoutManager;
    private CircleListAdapter mAdapter;
    private SwipeRefreshLayout mRefresh_view;
    /**
     * Set after each successful response; it is true only while the server's totalCount exceeds
     * the items held plus those just received.
     */
    private boolean isCanLoadMore = false;
    private boolean isLoading = false;
    /**
     * Shared with CircleListAdapter by reference, so it is changed in place with clear and addAll
     * and followed by notifyDataSetChanged; a new list object would not reach the adapter.
     */
    private List<ListData> mListInfo = new ArrayList<>();
    /**
     * One-based page to request next; it is reset to 1 before every refresh and incremented after
     * each successful page.
     */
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

        mRefresh_view.setColorSchemeResources(
                R.color.app_style_color,
                R.color.app_style_color,
                R.color.app_style_color
        );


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


                // Load-more fires only when scrolling stops with the last item visible, more pages
                // exist and no request is in flight; with 20 items, findLastVisibleItemPosition
                // must return 19 so that 19 + 1 == 20.
                if (isCanLoadMore && !isLoading &&
                        mAdapter.getItemCount() == mLayoutManager.findLastVisibleItemPosition() + 1 && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    initData(Config.LoadMoreType);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mList.setEnabled(mLayoutManager.findFirstCompletelyVisibleItemPosition() == 0);
            }
        });

        mRefresh_view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset before the request so the refresh fetches page 1; the old items stay on
                // screen until the response clears them.
                pageNumber = 1;
                initData(Config.RefreshType);
            }
        });
    }


    private OnAdapterWidgetClickLitener clickListener = new OnAdapterWidgetClickLitener() {
        @Override
        public void onItemClick(int position) {
            Intent intent = new Intent(self, CircleListContentActivity.class);
            // Passes the tapped ListData and its id as separate extras; the position comes from
            // the adapter and indexes the same mListInfo.
            intent.putExtra("circle_list_data_key", mListInfo.get(position));
            intent.putExtra("id", mListInfo.get(position).id);
            startActivity(intent);
        }
    };

    private void initData(final int type) {
        try {
            JSONObject infoJson = new JSONObject();
            infoJson.put("type", "info");

            infoJson.put("pageNumber", pageNumber);
            infoJson.put("pageSize", pageSize);

            mSessionHttpUtil.postJson("http://www.decor-app.example/app/api/circle/circle-list", infoJson, new HttpCallBack() {
                @Override
                public void onSuccess(String result) {
                    ReturnResult.CircleListResult dataResult = mGson.fromJson(result, ReturnResult.CircleListResult.class);
                    if (dataResult.code == Config.SuccesCode) {
                        // The list is cleared only inside a successful response, so until then a
                        // refresh leaves the previous items in place.
                        if (type == Config.RefreshType) {
                            mListInfo.clear();
                        }
                        // Example: totalCount 25, 10 items held and 10 received gives 25 <= 20,
                        // which is false, so more can load; the next page brings 5, then 25 <= 25
                        // stops load-more.
                        if (dataResult.data.totalCount <= mListInfo.size() + dataResult.data.results.size()) {
                            isCanLoadMore = false;
                        } else {
                            isCanLoadMore = true;
                        }


                        // Advances only on success, so the next load-more asks for the page after
                        // the last one received.
                        pageNumber++;
                        mListInfo.addAll(dataResult.data.results);
                        mAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onStart() {
                    // The spinner is shown only for refreshes; isLoading covers both request
                    // types.
                    isLoading = true;
                    if (type == Config.RefreshType) {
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
     * 切换了tab 刷新数据
     */
    @Subscriber(tag = "circleTabChanged")
    private void ThisTab(String position) {
        // The tab index arrives as a String; Integer.valueOf throws NumberFormatException if it is
        // not numeric, and only index 2 reloads this list.
        if (Integer.valueOf(position) == 2) {
            pageNumber = 1;
            initData(Config.RefreshType);
        }
    }

    @Subscriber
    private void completeChoose(String type) {
        // Reloads when the posted string is "info", the same type value this list requests.
        if ("info".equals(type)) {
            pageNumber = 1;
            initData(Config.RefreshType);
        }
    }


}
