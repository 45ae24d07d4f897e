/*
 * Shows the user's decoration requests in an expandable list, and reloads them from the server on
 * start, on pull-to-refresh and when an "adddesign" event arrives. onCreate creates the list
 * before initView because the adapter is handed that same list. Each load refills the list in
 * place and then tells the adapter to redraw. A load posts an empty JSON body. A success code
 * replaces the rows, and if none came back a dialog offers to open AddDesignActivity.
 */
package com.dormenex.ttjz.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ExpandableListView;

import com.ab.util.AbToastUtil;
import com.sellalin.base.callback.HttpCallBack;
import com.sellalin.base.util.DialogUtil;
import com.duowan.mobile.netroid.NetroidError;
import com.dormenex.ttjz.R;
import com.dormenex.ttjz.adapter.DecorationListAdapter;
import com.dormenex.ttjz.base.BaseActivity;
import com.dormenex.ttjz.common.Config;
import com.dormenex.ttjz.common.ReturnResult;
import com.dormenex.ttjz.entity.DecorateList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

/**
 * 我的装修列表界面
 */
public class DecorationListActivity extends BaseActivity{


    private SwipeRefreshLayout mRefreshLayout;
    private ExpandableListView mElv_list;
    /**
     * Shared with mAdapter. Loads clear and refill this object rather than assigning a new list,
     * so the adapter always sees the current rows.
     */
    private List<DecorateList> listData;
    private DecorationListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decoration_list);
        // Must exist before initView, which passes it to the adapter constructor.
        listData = new ArrayList<>();
        initView();
        intiData();
    }
    private void initView() {
        initToolBar("装修列表", 1, null);

        mElv_list = (ExpandableListView) findViewById(R.id.elv_list);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_view);
        mRefreshLayout.setColorSchemeResources(R.color.app_style_color, R.color.app_style_color, R.color.app_style_color);

        mElv_list.setDivider(null);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh runs the same load as onCreate. onStart and onFinish of that
                // request drive the spinner.
                intiData();
            }
        });
        mAdapter = new DecorationListAdapter(context,listData);
        mElv_list.setAdapter(mAdapter);
    }
    /**
     * Sends one request and applies the result on success. A non-success code only shows the
     * server message and keeps the old rows. onFailed leaves everything as it was.
     */
    private void intiData() {
        try {
            JSONObject decorateJson = new JSONObject();
            mSessionHttpUtil.postJson("http://www.home-decor.example/app/api/purview/decoration/my-decoration-list", decorateJson, new HttpCallBack() {
                @Override
                public void onSuccess(String result) {
                    ReturnResult.DecorateListResult decorateListResult = mGson.fromJson(result, ReturnResult.DecorateListResult.class);
                    if (decorateListResult.code == Config.SuccesCode) {
                        // The list is cleared before adding, so 3 old rows plus a reply of 2 leave
                        // 2 rows, not 5.
                        listData.clear();
                        listData.addAll(decorateListResult.data);
                        mAdapter.notifyDataSetChanged();
                        // An empty reply still clears the list first, so the empty prompt appears
                        // over an empty view.
                        if (listData.size()==0){
                            DialogUtil.showMessageAlertDialog(DecorationListActivity.this.context,"您尚未发布装修需求...","您可以马上去申请免费设计哦。","马上发布",new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(self,AddDesignActivity.class);
                                    intent.putExtra("type",1);
                                    startActivity(intent);
                                }
                            },"取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                        }
                    }else {
                        AbToastUtil.showToast(self,decorateListResult.message);
                    }
                }

                @Override
                public void onStart() {
                      // Setting refreshing here also shows the spinner for loads that were not
                      // started by a pull, such as the first load or an event-driven reload.
                      mRefreshLayout.setRefreshing(true);
                }

                @Override
                public void onFinish() {
                    mRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onFailed(NetroidError error) {

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Receives String events from the event bus. Only "adddesign" triggers a reload, and any other
     * string is ignored.
     */
    @Subscriber
    private void AddDesign(String info) {
        if ("adddesign".equals(info)) {
            intiData();
        }
    }
}
