/*
 * Shows a first-run guide or skips straight to MainActivity. A stored "isTheOne" flag decides
 * which. On first run it shows a full-screen pager of five guide images, with the enter button
 * visible only on the last page. Pressing enter stores the flag as false so later launches skip
 * the guide, then opens MainActivity and finishes.
 */
package com.dormenex.ttjz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.ab.util.AbSharedUtil;
import com.dormenex.ttjz.R;
import com.dormenex.ttjz.adapter.WelcomeAdapter;
import com.dormenex.ttjz.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private ViewPager mPager;// 页卡内容
    private List<View> mViews;// 引导页面列表
    private Button mBtn_enter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default true applies when the flag was never stored, so a fresh install shows the
        // guide.
        if (!AbSharedUtil.getBoolean(context, "isTheOne", true)) {
            finishToRight = false;
            startActivity(new Intent(this, MainActivity.class));
            finish();
            // Returning here skips setContentView and all view setup, so none of the fields below
            // are initialised on this path.
            return;
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome);
        // Swipe-back is turned off on this screen, leaving horizontal swipes to the pager.
        mSwipeBackLayout.setEnableGesture(false);
        mBtn_enter = (Button) findViewById(R.id.btn_enter);
        mBtn_enter.setOnClickListener(this);
        mViews = new ArrayList<>();
        LayoutInflater layoutInflater = getLayoutInflater();
        // One pager page is built per drawable, so the page count and the "last page" index in the
        // listeners below follow this array's length.
        int[] welcomePics = {R.drawable.index_andriod_1,
                R.drawable.index_andriod_2, R.drawable.index_andriod_3,
                R.drawable.index_andriod_4, R.drawable.index_andriod_5,};
        for (int i = 0; i < welcomePics.length; i++) {
            View view = layoutInflater.inflate(R.layout.item_welcome, null);
            ImageView iv_welcome_pic = (ImageView) view.findViewById(R.id.iv_welcome_pic);
            iv_welcome_pic.setImageResource(welcomePics[i]);
            mViews.add(view);
        }
        mPager = (ViewPager) findViewById(R.id.vp_welcome);
        // The adapter receives the prebuilt page views together with the pager.
        mPager.setAdapter(new WelcomeAdapter(mViews, mPager));
        // 设置监听，在最后一页显示进入按钮
        mPager.addOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_enter:
                // Saved before leaving so that the next launch takes the early branch in onCreate.
                AbSharedUtil.putBoolean(context, "isTheOne", false);
                finishToRight = false;
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the leftmost page currently shown. With five pages, dragging back from page
        // 4 toward page 3 turns position to 3 at once and hides the button, and it shows again
        // once page 4 is fully reached.
        if (position == mViews.size() - 1) {
            mBtn_enter.setVisibility(View.VISIBLE);
        } else {
            mBtn_enter.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Applies the same last-page rule when a page is selected, so the button state also
        // follows selections that are not reported through onPageScrolled.
        if (position == mViews.size() - 1) {
            mBtn_enter.setVisibility(View.VISIBLE);
        } else {
            mBtn_enter.setVisibility(View.GONE);
        }
    }
}
