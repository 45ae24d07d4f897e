/*
 * Shows the "ask" posts of the home-decoration circle as a paged, pull-to-refresh list. initData
 * posts the type, page number and page size to the circle-list endpoint; on success the callback
 * replaces the list on refresh or appends on load-more, moves pageNumber on and decides whether
 * another page exists. Loads are started by pull-to-refresh, by scrolling to the last row, by a
 * "circleTabChanged" event with position 1, or by an untagged String event equal to "ask".
 * isLoading is raised in onStart and cleared in onFinish so scrolling cannot start a second
 * request while one is out. Tapping a row opens the post detail screen with the post and its id.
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

public class AskFragment extends BaseFragment {

    /**
     * The same list object is given to the adapter in initView and is only changed in place here
     * (clear, addAll), each time followed by notifyDataSetChanged.
     */
    private List<ListData> mListInfo = new ArrayList<>();
    private RecyclerView mList;
    private LinearLayoutManager mLayoutManager;
    private CircleListAdapter mAdapter;
    private SwipeRefreshLayout mRefresh_view;
    /**
     * Next page to request, starting at 1; each successful response increments it, and every
     * refresh path resets it to 1 first.
     */
    private int pageNumber = 1;
    private int pageSize = 10;
    /**
     * Stays false until a response shows more posts remain, so scrolling does nothing before the
     * first load.
     */
    private boolean isCanLoadMore = false;
    /**
     * True from onStart to onFinish of a request; only the scroll listener checks it.
     */
    private boolean isLoading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_circle_pager, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mRefresh_view = (SwipeRefreshLayout) view.findViewById(R.id.refresh_view);
        mList = (RecyclerView) view.findViewById(R.id.list);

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
                // Load more only when more pages exist, no request is running and the last visible
                // row is the last adapter item; e.g. 10 items with last visible position 9 gives 9
                // + 1 == 10.
                if (isCanLoadMore && !isLoading && mAdapter.getItemCount() == mLayoutManager.findLastVisibleItemPosition() + 1)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {  // 滑到最后一项并停止滚动时加载下一页
                        initData(Config.LoadMoreType);
                    }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The list's enabled state follows whether the first row is fully visible: true at
                // the top, false once scrolled past it.
                mList.setEnabled(mLayoutManager.findFirstCompletelyVisibleItemPosition() == 0);
            }
        });

        mRefresh_view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarting at page 1 makes the response replace the list instead of extending
                // it.
                pageNumber = 1;
                initData(Config.RefreshType);
            }
        });
    }

    private void initData(final int type) {

        try {
            JSONObject askJson = new JSONObject();

            // "ask" is the requested post type, the same value completeChoose reacts to.
            askJson.put("type", "ask");
            askJson.put("pageNumber", pageNumber);
            askJson.put("pageSize", pageSize);
            mSessionHttpUtil.postJson("http://www.app.example/app/api/circle/circle-list", askJson, new HttpCallBack() {
                @Override
                public void onSuccess(String result) {
                    // Gson parses the body here; only JSONException from building the request body
                    // is caught by the catch below.
                    ReturnResult.CircleListResult dataResult = mGson.fromJson(result, ReturnResult.CircleListResult.class);
                    // Any other code leaves the list, pageNumber and isCanLoadMore unchanged.
                    if (dataResult.code == Config.SuccesCode) {
                        // On refresh the old posts are cleared before counting, so the check below
                        // sees only this page.
                        if (type == Config.RefreshType)
                            mListInfo.clear();

                        // The check counts this page too, so it compares totalCount with the posts
                        // held once this response is added.
                        if (dataResult.data.totalCount <= mListInfo.size() + dataResult.data.results.size()) {
                            // Example: totalCount 25, 20 posts held, 10 arrive: 25 <= 30, so
                            // loading stops; with 5 held it is 25 > 15 and more remain.
                            isCanLoadMore = false;
                        } else {
                            isCanLoadMore = true;
                        }
                        // Advances only after a successful page, so a failed response leaves the
                        // same page to be requested next time.
                        pageNumber++;
                        mListInfo.addAll(dataResult.data.results);
                        // A whole-list notify covers a refresh, which both removes and adds rows.
                        mAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onStart() {
                    // Raised before the response arrives so the scroll listener cannot start a
                    // duplicate load-more.
                    isLoading = true;
                    // Only refresh loads show the swipe spinner; load-more shows none.
                    if (type == Config.RefreshType)
                        mRefresh_view.setRefreshing(true);
                }

                @Override
                public void onFinish() {
                    // Cleared in onFinish whatever the outcome; the spinner is switched off even
                    // after a load-more that never showed it.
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
     * position indexes mListInfo directly, so adapter positions must map one-to-one to list
     * entries.
     */
    private OnAdapterWidgetClickLitener clickListener = new OnAdapterWidgetClickLitener() {
        @Override
        public void onItemClick(int position) {
            Intent intent = new Intent(self, CircleListContentActivity.class);
            // The whole post goes as a Serializable extra, and its id is also sent separately
            // under "id".
            intent.putExtra("circle_list_data_key", mListInfo.get(position));
            intent.putExtra("id", mListInfo.get(position).id);
            startActivity(intent);
        }
    };

    /**
     * CircleFragment posts the tab index as a string under this tag the first time a tab is shown;
     * index 1 is this tab.
     */
    @Subscriber(tag = "circleTabChanged")
    private void ThisTab(String position) {
        // Integer.valueOf throws NumberFormatException if the posted string is not numeric.
        if (Integer.valueOf(position) == 1) {
            pageNumber = 1;
            initData(Config.RefreshType);
        }
    }

    /**
     * Untagged String subscriber: reloads from page 1 only when the chosen type is "ask".
     */
    @Subscriber
    private void completeChoose(String type) {
        if ("ask".equals(type)) {
            pageNumber = 1;
            initData(Config.RefreshType);
        }

    }
}
