/*
 * Builds the account page: a header with avatar, name and points, plus rows that open account
 * activities. The header is first filled from the user info cached in BaseApplication.
 * refreshInfos then fetches the current profile, writes it to the header and copies each field
 * back into that cache, so other readers of the cache see the update. Event-bus subscribers decide
 * when this happens: a login, an info update, or a switch to tab 4 while logged in triggers a
 * fetch, and a logout resets the header to placeholder values. All row clicks go to the single
 * onClick handler, which checks login before opening most pages.
 */
package com.dormenex.ttjz.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbAppUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbViewUtil;
import com.sellalin.base.callback.HttpCallBack;
import com.duowan.mobile.netroid.NetroidError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dormenex.ttjz.R;
import com.dormenex.ttjz.activity.DecorationListActivity;
import com.dormenex.ttjz.activity.LoginActivity;
import com.dormenex.ttjz.activity.MineCollectionActivity;
import com.dormenex.ttjz.activity.MineFriendActivity;
import com.dormenex.ttjz.activity.MyPublishActivity;
import com.dormenex.ttjz.activity.PaymentActivity;
import com.dormenex.ttjz.activity.RightsListActivity;
import com.dormenex.ttjz.activity.SettingActivity;
import com.dormenex.ttjz.activity.UserInfoActivity;
import com.dormenex.ttjz.base.BaseApplication;
import com.dormenex.ttjz.base.BaseFragment;
import com.dormenex.ttjz.common.Config;
import com.dormenex.ttjz.common.ReturnResult;

import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

public class MineFragment extends BaseFragment{
    private SimpleDraweeView mIv_icon;
    private TextView mTv_name,mTv_points;
    /**
     * Entry rows whose clicks are all routed to onClick through setOnClickListener(this) and told
     * apart by view id.
     */
    private RelativeLayout mRl_mine_mydecoration,mRl_mine_mycollection,mRl_mine_myfriend,mRl_mine_mysetting,
            mRl_mine_mypublish,mRl_mine_rights,mRl_mine_payment;
    private LinearLayout mLl_mine_info;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        initView(view);
        return view;
    }


    private void initView(View view) {
        RelativeLayout mToolbar = (RelativeLayout) view.findViewById(R.id.toolbar);
        ViewGroup.LayoutParams toolbar_lp = mToolbar.getLayoutParams();
        // From API 19 on, adds the status bar height to the toolbar's inflated layout height; on
        // older versions the height is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            toolbar_lp.height = toolbar_lp.height + AbViewUtil.getStatusHeight(self);
        }
        mToolbar.setLayoutParams(toolbar_lp);
        mIv_icon = (SimpleDraweeView) view.findViewById(R.id.iv_pic);
        mTv_name = (TextView) view.findViewById(R.id.tv_name);
        mTv_points = (TextView) view.findViewById(R.id.tv_points);

        mRl_mine_mydecoration = (RelativeLayout) view.findViewById(R.id.rl_mine_mydecoration);
        mRl_mine_mycollection = (RelativeLayout) view.findViewById(R.id.rl_mine_mycollection);
        mRl_mine_myfriend = (RelativeLayout) view.findViewById(R.id.rl_mine_myfriend);
        mRl_mine_mypublish = (RelativeLayout) view.findViewById(R.id.rl_mine_mypublish);
        mRl_mine_mysetting = (RelativeLayout) view.findViewById(R.id.rl_mine_mysetting);
        mRl_mine_rights = (RelativeLayout) view.findViewById(R.id.rl_mine_rights);
        mRl_mine_payment = (RelativeLayout) view.findViewById(R.id.rl_mine_payment);
        mLl_mine_info = (LinearLayout) view.findViewById(R.id.ll_mine_info);

        // Passing this compiles because BaseFragment is a View.OnClickListener; onClick below
        // handles every row.
        mRl_mine_mydecoration.setOnClickListener(this);
        mRl_mine_mycollection.setOnClickListener(this);
        mRl_mine_myfriend.setOnClickListener(this);
        mRl_mine_mypublish.setOnClickListener(this);
        mRl_mine_mysetting.setOnClickListener(this);
        mLl_mine_info.setOnClickListener(this);
        mRl_mine_rights.setOnClickListener(this);
        mRl_mine_payment.setOnClickListener(this);
        // Cached info may be null; name and avatar are overwritten only when the cached value is
        // non-empty, otherwise the layout's defaults remain.
        if (BaseApplication.getUserInfos() != null) {
            if (!AbStrUtil.isEmpty(BaseApplication.getUserInfos().getLoginId())) {
                mTv_name.setText(BaseApplication.getUserInfos().getLoginId());
            }


            if (!AbStrUtil.isEmpty(BaseApplication.getUserInfos().getUrl())) {
                Uri uri = Uri.parse(BaseApplication.getUserInfos().getUrl());
                mIv_icon.setImageURI(uri);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch checks BaseApplication.isLogin() at click time and opens LoginActivity
        // instead of the target page when the user is not logged in.
        switch (v.getId()) {
            case R.id.ll_mine_info:
                if (!BaseApplication.isLogin()) {
                    startActivity(new Intent(self, LoginActivity.class));
                } else {
                    startActivity(new Intent(self, UserInfoActivity.class));
                }
                break;
            case R.id.rl_mine_mydecoration:
                if (!BaseApplication.isLogin()) {
                    startActivity(new Intent(self, LoginActivity.class));
                } else {
                    startActivity(new Intent(self, DecorationListActivity.class));
                }
                break;
            case R.id.rl_mine_mypublish:
                if (!BaseApplication.isLogin()) {
                    startActivity(new Intent(self, LoginActivity.class));
                } else {
                    startActivity(new Intent(self, MyPublishActivity.class));
                }
                break;
            // The rights list opens without a login check.
            case R.id.rl_mine_rights:
                startActivity(new Intent(self, RightsListActivity.class));
                break;
            case R.id.rl_mine_mycollection:
                if (!BaseApplication.isLogin()) {
                    startActivity(new Intent(self, LoginActivity.class));
                } else {
                    startActivity(new Intent(self, MineCollectionActivity.class));
                }
                break;
            case R.id.rl_mine_myfriend:
                if (!BaseApplication.isLogin()) {
                    startActivity(new Intent(self, LoginActivity.class));
                } else {
                    startActivity(new Intent(self, MineFriendActivity.class));
                }
                break;
            case R.id.rl_mine_payment:
                if (!BaseApplication.isLogin()) {
                    startActivity(new Intent(self, LoginActivity.class));
                } else {
                    startActivity(new Intent(self, PaymentActivity.class));
                }
                break;
            // Settings also opens without a login check.
            case R.id.rl_mine_mysetting:
                startActivity(new Intent(self, SettingActivity.class));
                break;
            default:
                break;
        }
    }

    private void refreshInfos() {
        // Sent as an empty JSON object; the request carries no parameters of its own.
        JSONObject infoJson = new JSONObject();
        mSessionHttpUtil.postJson("http://www.decor-app.example/app/api/purview/user/info", infoJson, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                ReturnResult.UserInfoResult mInfoResult = mGson.fromJson(result, ReturnResult.UserInfoResult.class);
                // Views and cache change only when the response code equals Config.SuccesCode; any
                // other code leaves both as they were.
                if (mInfoResult.code == Config.SuccesCode) {
                    mTv_name.setText(mInfoResult.data.loginId);
                    mTv_points.setText(String.valueOf(mInfoResult.data.integral));
                    // An empty portrait keeps whatever image is already shown.
                    if (!AbStrUtil.isEmpty(mInfoResult.data.portrait)) {
                        Uri uri = Uri.parse(mInfoResult.data.portrait);
                        mIv_icon.setImageURI(uri);
                    }
                    /***更新BaseApplication数据***/
                    BaseApplication.getUserInfos().setCustomerId(mInfoResult.data.customerId);
                    BaseApplication.getUserInfos().setUserName(mInfoResult.data.name);
                    BaseApplication.getUserInfos().setNickname(mInfoResult.data.nickname);
                    BaseApplication.getUserInfos().setSex(mInfoResult.data.sex);
                    BaseApplication.getUserInfos().setBirthday(mInfoResult.data.birthday);
                    BaseApplication.getUserInfos().setEmail(mInfoResult.data.email);
                    BaseApplication.getUserInfos().setQq(mInfoResult.data.qq);
                    BaseApplication.getUserInfos().setUrl(mInfoResult.data.portrait);
                    BaseApplication.getUserInfos().setLevel(mInfoResult.data.level);
                    BaseApplication.getUserInfos().setIntegral(mInfoResult.data.integral);
                    BaseApplication.getUserInfos().setProvinceName(mInfoResult.data.provinceName);
                    BaseApplication.getUserInfos().setProvinceName(mInfoResult.data.provinceName);
                    BaseApplication.getUserInfos().setCityName(mInfoResult.data.cityName);
                    BaseApplication.getUserInfos().setAreaName(mInfoResult.data.areaName);
                    BaseApplication.getUserInfos().setAddress(mInfoResult.data.address);

                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailed(NetroidError error) {

            }
        });
    }

    /**
     * 退出登陆后把信息都隐藏
     */
    @Subscriber
    private void LoginOut(String info) {
        // Matches on the posted string: LOGIN_OUT clears the header, while COMPLETE_LOGIN and
        // UPDATE_INFO reload it from the server.
        if ("LOGIN_OUT".equals(info)) {
            mTv_name.setText("未登录");
            // Points are reset to the literal "0" rather than read from the cache.
            mTv_points.setText("0");
            Uri uri = Uri.parse("res://" + AbAppUtil.getPackageInfo(context).packageName + "/" + R.drawable
                    .img_default_icon);
            mIv_icon.setImageURI(uri);
        } else if ("COMPLETE_LOGIN".equals(info) || "UPDATE_INFO".equals(info)) {
            refreshInfos();
        }
    }

    /**
     * 切换了tab 刷新数据 查看登陆状态
     */
    @Subscriber(tag = "tabChange")
    private void thisTab(String position) {
        // Only index 4 triggers this; Integer.valueOf throws NumberFormatException on non-numeric
        // input, and logged-out users get no fetch, so the placeholder header stays.
        if (Integer.valueOf(position) == 4) {
            if (BaseApplication.isLogin()) {
                refreshInfos();
            }
        }
    }
}
