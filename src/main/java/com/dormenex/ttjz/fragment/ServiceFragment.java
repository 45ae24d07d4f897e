/*
 * Builds the service page: a toolbar, an auto-rotating banner ViewPager with a dot indicator, and
 * nine image buttons that open other screens. initBannerData must run before initView, because
 * initView reads mBannerViews and posts mRunnable. Both are built only while they are null, so
 * they are created once per fragment instance. mRunnable moves the banner one page every 2000 ms
 * and reposts itself. onTouch cancels it while a touch lasts and schedules it again on release.
 * Each button registers the fragment itself as its click listener, and the onClick override routes
 * by view id. Three of the buttons go to LoginActivity when BaseApplication.isLogin() is false.
 */
package com.dormenex.ttjz.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbToastUtil;
import com.ab.util.AbViewUtil;
import com.sellalin.base.util.DialogUtil;
import com.viewpagerindicator.CirclePageIndicator;
import com.dormenex.ttjz.R;
import com.dormenex.ttjz.activity.AddDesignActivity;
import com.dormenex.ttjz.activity.AddRightsActivity;
import com.dormenex.ttjz.activity.AppointmentActivity;
import com.dormenex.ttjz.activity.AutoQuoteActivity;
import com.dormenex.ttjz.activity.DecorationListActivity;
import com.dormenex.ttjz.activity.HuangLiActivity;
import com.dormenex.ttjz.activity.InsuranceActivity;
import com.dormenex.ttjz.activity.LoginActivity;
import com.dormenex.ttjz.adapter.BannerAdapter;
import com.dormenex.ttjz.base.BaseApplication;
import com.dormenex.ttjz.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ServiceFragment extends BaseFragment implements View.OnTouchListener {

    private ViewPager mVp_banner;
    private CirclePageIndicator mPageIndicator;
    /**
     * Six entries made from three drawables, each used twice; initView gives the indicator 6 / 2 =
     * 3 points.
     */
    private int[] mIMGs = {
            R.drawable.banner1, R.drawable.banner2, R.drawable.banner3,
            R.drawable.banner1, R.drawable.banner2, R.drawable.banner3
    };
    private List<View> mBannerViews = null;
    private Runnable mRunnable = null;
    /**
     * Set on ACTION_MOVE and cleared on ACTION_UP or ACTION_CANCEL.
     */
    private boolean IS_TOUCH_MOVE = false;
    /**
     * 按下时间
     */
    private long TOUCH_DOWM_TIEM;
    /**
     * 松开时间
     */
    private long TOUCH_UP_TIEM;
    private ImageView mIv_service_01;
    private ImageView mIv_service_02;
    private ImageView mIv_service_03;
    private ImageView mIv_service_04;
    private ImageView mIv_service_05;
    private ImageView mIv_service_06;
    private ImageView mIv_service_07;
    private ImageView mIv_service_08;
    private ImageView mIv_service_09;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service, container, false);
        // Must come first: initView calls mBannerViews.size() and posts mRunnable, and both would
        // still be null otherwise.
        initBannerData();
        initView(view);
        return view;
    }

    private void initView(View view) {
        // 工具栏高度加上状态栏高度
        RelativeLayout mToolbar = (RelativeLayout) view.findViewById(R.id.toolbar);
        ViewGroup.LayoutParams toolbar_lp = mToolbar.getLayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The status bar height is added only from KitKat (API 19) up; on older versions the
            // height from the layout is kept.
            toolbar_lp.height += AbViewUtil.getStatusHeight(self);
        }
        // Setting the params back makes the view lay itself out again with the new height.
        mToolbar.setLayoutParams(toolbar_lp);

        TextView mToolbar_title = (TextView) view.findViewById(R.id.toolbar_title);
        mToolbar_title.setText("服务");

        // banner控件
        mVp_banner = (ViewPager) view.findViewById(R.id.vp_banner);
        mPageIndicator = (CirclePageIndicator) view.findViewById(R.id.pager_indicator);

        mVp_banner.setAdapter(new BannerAdapter(mVp_banner, mBannerViews));
        mPageIndicator.setPointCount(mBannerViews.size() / 2);
        mPageIndicator.setViewPager(mVp_banner, 25000);
        // 自动轮播控制
        mVp_banner.postDelayed(mRunnable, 2000);
        // onTouch returns false, so the pager still receives and handles the swipe itself.
        mVp_banner.setOnTouchListener(this);

        // 各个按钮
        mIv_service_01 = (ImageView) view.findViewById(R.id.iv_service_01);
        mIv_service_02 = (ImageView) view.findViewById(R.id.iv_service_02);
        mIv_service_03 = (ImageView) view.findViewById(R.id.iv_service_03);
        mIv_service_04 = (ImageView) view.findViewById(R.id.iv_service_04);
        mIv_service_05 = (ImageView) view.findViewById(R.id.iv_service_05);
        mIv_service_06 = (ImageView) view.findViewById(R.id.iv_service_06);
        mIv_service_07 = (ImageView) view.findViewById(R.id.iv_service_07);
        mIv_service_08 = (ImageView) view.findViewById(R.id.iv_service_08);
        mIv_service_09 = (ImageView) view.findViewById(R.id.iv_service_09);

        // Passing this relies on BaseFragment being a View.OnClickListener; its onClick is
        // overridden below.
        mIv_service_01.setOnClickListener(this);
        mIv_service_02.setOnClickListener(this);
        mIv_service_03.setOnClickListener(this);
        mIv_service_04.setOnClickListener(this);
        mIv_service_05.setOnClickListener(this);
        mIv_service_06.setOnClickListener(this);
        mIv_service_07.setOnClickListener(this);
        mIv_service_08.setOnClickListener(this);
        mIv_service_09.setOnClickListener(this);
    }

    /**
     * 装载banner
     */
    private void initBannerData() {
        if (mBannerViews == null) {
            mBannerViews = new ArrayList<>();
            mBannerViews.clear();
            for (int i = 0; i < mIMGs.length; i++) {
                // Each banner item is inflated fresh with no parent, and its ImageView gets the
                // drawable at the same index.
                View inflate = LayoutInflater.from(self).inflate(R.layout.item_banner, null);
                ImageView iv_banner = (ImageView) inflate.findViewById(R.id.iv_banner);
                iv_banner.setImageDrawable(getResources().getDrawable(mIMGs[i]));
                mBannerViews.add(inflate);
            }
        }
        if (mRunnable == null) {
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    // Removing pending copies first keeps at most one scheduled callback, even if
                    // run is reached while another post is still queued.
                    mVp_banner.removeCallbacks(mRunnable);
                    // 设置轮播
                    int NEXT = 0;
                    // From the last adapter position NEXT stays 0 and the pager jumps back without
                    // animation; from any other position it scrolls one page forward. With a count
                    // of 6, positions 0 to 4 go to 1 to 5 and position 5 goes to 0.
                    if (mVp_banner.getCurrentItem() != mVp_banner.getAdapter().getCount() - 1) {
                        NEXT = mVp_banner.getCurrentItem() + 1;
                    }
                    if (NEXT == 0) {
                        mVp_banner.setCurrentItem(NEXT, false);
                    } else {
                        mVp_banner.setCurrentItem(NEXT, true);
                    }
                    // this is the same object as mRunnable, so removeCallbacks(mRunnable)
                    // elsewhere also cancels this repost.
                    mVp_banner.postDelayed(this, 2000);
                }
            };
        }
    }

    // --------------------------------vp_banner 事件处理-----------------------
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                TOUCH_DOWM_TIEM = System.currentTimeMillis();
                // Rotation stops as soon as a finger lands on the banner and stays stopped while
                // it moves, so the automatic page change does not fight the drag.
                mVp_banner.removeCallbacks(mRunnable);
                break;
            case MotionEvent.ACTION_MOVE:
                mVp_banner.removeCallbacks(mRunnable);
                IS_TOUCH_MOVE = true;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                TOUCH_UP_TIEM = System.currentTimeMillis();
                if (IS_TOUCH_MOVE) {

                }
                IS_TOUCH_MOVE = false;
                mVp_banner.removeCallbacks(mRunnable);
                // Rotation resumes 2000 ms after the finger lifts or a parent takes the gesture.
                // Any queued callback is removed first so that runnables do not stack.
                mVp_banner.postDelayed(mRunnable, 2000);
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the switch routes by id; ids not listed
        // fall through with no effect.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_service_01:
                startActivity(new Intent(self, AppointmentActivity.class));
                break;
            case R.id.iv_service_02:
                // Buttons 02, 08 and 09 need a login and open LoginActivity otherwise; the rest
                // open without a check.
                if (BaseApplication.isLogin()) {
                    startActivity(new Intent(self, AddDesignActivity.class));
                } else {
                    startActivity(new Intent(self, LoginActivity.class));
                }
                break;
            case R.id.iv_service_03:
                startActivity(new Intent(self, AutoQuoteActivity.class));
                break;
            case R.id.iv_service_04:
                startActivity(new Intent(self, InsuranceActivity.class));
                break;
            case R.id.iv_service_05:
                startActivity(new Intent(self, HuangLiActivity.class));
                break;
            case R.id.iv_service_06:
                // The call dialog uses a custom layout shown through DialogUtil; both of its
                // buttons close it with DialogUtil.cancelDialog.
                View inflate = LayoutInflater.from(context).inflate(R.layout.item_call_tel, null);
                inflate.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {        // 通过意图直接拨打电话
                        // ACTION_CALL dials at once instead of showing the dialer, which Android
                        // permits only when the app holds the CALL_PHONE permission.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4000000000"));
                        startActivity(intent);
                        DialogUtil.cancelDialog();
                    }
                });
                inflate.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.cancelDialog();
                    }
                });
                DialogUtil.showViewDialog(context, inflate);
                break;
            case R.id.iv_service_07:
                // Button 07 only shows a toast and opens nothing.
                AbToastUtil.showToast(context, "功能待更新中...");
                break;
            case R.id.iv_service_08:
                if (BaseApplication.isLogin()) {
                    startActivity(new Intent(self, DecorationListActivity.class));
                } else {
                    startActivity(new Intent(self, LoginActivity.class));
                }
                break;
            case R.id.iv_service_09:
                if (BaseApplication.isLogin()) {
                    startActivity(new Intent(self, AddRightsActivity.class));
                } else {
                    startActivity(new Intent(self, LoginActivity.class));
                }
                break;
        }
    }
}
