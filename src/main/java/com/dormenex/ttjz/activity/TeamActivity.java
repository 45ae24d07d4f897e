/*
 * Shows the team members for one order in a vertical list. onCreate reads the order id and name
 * from the launching Intent, builds a RecyclerView bound to the shared `data` list, then posts the
 * order id to the server. On a success code the returned members replace the contents of `data`
 * and the adapter redraws; otherwise the server message is shown as a toast. Tapping a row opens
 * AppraiseActivity for that member, and an "Appraise" event re-runs the query so the list
 * refreshes.
 */
package com.dormenex.ttjz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ab.util.AbToastUtil;
import com.sellalin.base.callback.HttpCallBack;
import com.sellalin.base.callback.OnAdapterWidgetClickLitener;
import com.sellalin.base.util.DialogUtil;
import com.duowan.mobile.netroid.NetroidError;
import com.dormenex.ttjz.R;
import com.dormenex.ttjz.adapter.TeamAdapter;
import com.dormenex.ttjz.base.BaseActivity;
import com.dormenex.ttjz.common.Config;
import com.dormenex.ttjz.common.ReturnResult;
import com.dormenex.ttjz.entity.Team;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

public class TeamActivity extends BaseActivity {
    /**
     * The adapter is given this same list instance, so it is only ever cleared and refilled in
     * place, never reassigned.
     */
    public List<Team> data;
    private RecyclerView mList;
    private TextView mTv_order_name;
    private LinearLayoutManager mLayoutManager;
    private TeamAdapter mAdapter;
    private long mOrderId;
    private String mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team);
        data = new ArrayList<>();
        // Defaults to 0 when the Intent has no "id" extra, and that 0 is still sent as orderId.
        mOrderId = getIntent().getLongExtra("id", 0);
        mTitle = getIntent().getStringExtra("name");
        // initView must run first because the success callback in initData calls
        // mAdapter.notifyDataSetChanged, and mAdapter is created in initView.
        initView();
        initData();
    }

    private void initView() {
        initToolBar("我的团队", 1, null);
        mTv_order_name = (TextView) findViewById(R.id.tv_order_name);
        mList = (RecyclerView) findViewById(R.id.list);
        mList.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mList.setLayoutManager(mLayoutManager);
        mTv_order_name.setText(mTitle);
        mAdapter = new TeamAdapter(context, data, clickLitener);
        mList.setAdapter(mAdapter);
    }

    private OnAdapterWidgetClickLitener clickLitener = new OnAdapterWidgetClickLitener() {
        @Override
        public void onItemClick(int position) {
            Intent intent = new Intent(context, AppraiseActivity.class);
            // position indexes `data` directly, so rows must match the list one-to-one; the Team
            // object travels as an Intent extra, which requires it to be Serializable or
            // Parcelable.
            intent.putExtra("data", data.get(position));
            intent.putExtra("title", mTitle);
            context.startActivity(intent);
        }
    };


    private void initData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("orderId", mOrderId);
            mSessionHttpUtil.postJson("http://www.homeservice.example/app/api/purview/decoration/user-list", jsonObject, new HttpCallBack() {
                @Override
                public void onStart() {
                    // The progress dialog opened here is closed in onFinish below.
                    DialogUtil.showProgressDialog(context, "正在查询...");
                }

                @Override
                public void onSuccess(String result) {
                    ReturnResult.TeamResult teamResult = mGson.fromJson(result, ReturnResult.TeamResult.class);
                    if (teamResult.code == Config.SuccesCode) {
                        // Clearing before addAll makes a repeat query from AppraiseBack replace
                        // the rows instead of appending duplicates.
                        data.clear();
                        data.addAll(teamResult.data);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        AbToastUtil.showToast(context, teamResult.message);
                    }
                }

                @Override
                public void onFailed(NetroidError error) {
                }

                @Override
                public void onFinish() {
                    DialogUtil.cancelDialog();
                }

            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Every posted String reaches this subscriber; only the exact value "Appraise" triggers a
     * reload.
     */
    @Subscriber
    private void AppraiseBack(String info) {
        if ("Appraise".equals(info)) {
            initData();
        }
    }

}
