/*
 * Lists building projects fetched from the server in a pull-to-refresh RecyclerView and returns
 * the tapped one. onCreate builds the views, shows the refresh spinner and requests the list. Each
 * swipe repeats the request with the refresh type, which clears the list before the new items are
 * added, so entries are not duplicated. Tapping an item posts its FloorData on the EventBus tag
 * "floor" and finishes, so a subscriber on that tag receives the choice.
 */
package com.dormenex.ttjz.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ab.util.AbToastUtil;
import com.sellalin.base.DividerItemDecoration;
import com.sellalin.base.callback.HttpCallBack;
import com.sellalin.base.callback.OnAdapterWidgetClickLitener;
import com.duowan.mobile.netroid.NetroidError;
import com.dormenex.ttjz.R;
import com.dormenex.ttjz.adapter.FloorAdapter;
import com.dormenex.ttjz.base.BaseActivity;
import com.dormenex.ttjz.common.Config;
import com.dormenex.ttjz.common.ReturnResult;
import com.dormenex.ttjz.entity.FloorData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 楼盘选择列表
 */
public class ChooseFloorActivity extends BaseActivity {

    private LinearLayoutManager mLayoutManager;
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mListView;
    private List<FloorData> mFloorInfo;
    private FloorAdapter mFloorAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_floor);
        mFloorInfo =  new ArrayList<FloorData>();
        initView();
        // The spinner is switched on by hand for the first load, since it otherwise shows only
        // when the user swipes. onFinish in initData switches it off again.
        mRefreshLayout.setRefreshing(true);
        initData(Config.RefreshType);
    }

    private void initView() {
        initToolBar("楼盘选择", 1, null);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_view);
        mListView  = (RecyclerView) findViewById(R.id.list);

        mRefreshLayout.setColorSchemeResources(R.color.app_style_color, R.color.app_style_color, R.color.app_style_color);

        mListView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mListView.setLayoutManager(mLayoutManager);
        mListView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL, 0));
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // findFirstCompletelyVisibleItemPosition returns 0 only while the top item is
                // fully shown, and -1 when no item fits completely. As a result the list is
                // enabled only at the very top.
                mListView.setEnabled(mLayoutManager.findFirstCompletelyVisibleItemPosition() == 0);
            }
        });

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData(Config.RefreshType);
            }
        });
        // clickListener is a field initialised when the instance is constructed, so it is already
        // set when onCreate reaches this line.
        mFloorAdapter = new FloorAdapter(mFloorInfo,clickListener);
        mListView.setAdapter(mFloorAdapter);
    }

    /**
     * 初始化列表项数据
     *
     * @param type 0：刷新 1：加载更多
     */
    private void initData(final int type) {
        try {
            // The request body is an empty JSON object. The type parameter only decides whether
            // the old items are cleared.
            JSONObject floorJson = new JSONObject();

            mSessionHttpUtil.postJson("http://www.appserver.example/app/api/base/floor-list", floorJson, new HttpCallBack() {
                @Override
                public void onStart() {
                }

                // A failed request leaves the current items as they were.
                @Override
                public void onFailed(NetroidError netroidError) {
                }

                @Override
                public void onFinish() {
                    mRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onSuccess(String s) {
                    ReturnResult.FloorListResult floorListResult = mGson.fromJson(s, ReturnResult.FloorListResult.class);
                    if (floorListResult.code == Config.SuccesCode) {
                        // A load-more type would append the new page instead. Every call in this
                        // class passes Config.RefreshType, so the list is always replaced.
                        if (type == Config.RefreshType) mFloorInfo.clear();
                        mFloorInfo.addAll(floorListResult.data);
                        mFloorAdapter.notifyDataSetChanged();
                    } else
                        AbToastUtil.showToast(self, floorListResult.message);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private OnAdapterWidgetClickLitener clickListener = new OnAdapterWidgetClickLitener() {
        @Override
        public void onItemClick(int position) {
            // position comes from FloorAdapter and indexes mFloorInfo, the same list the adapter
            // shows.
            completeChoose(mFloorInfo.get(position));
        }
    };


    private void completeChoose(FloorData floorData){
        EventBus.getDefault().post(floorData,"floor");
        finish();
    }


}
