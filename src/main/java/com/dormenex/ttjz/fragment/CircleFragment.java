/*
 * Hosts the circle screen: a ViewPager with two child tabs (newbie posts and asks), two tab labels
 * with a sliding underline, and a toolbar button that opens the publish screen, or the login
 * screen when not logged in. Scrolling moves the underline in proportion to the page offset;
 * selecting a page recolours the labels and, through changeTab, posts "circleTabChanged" with the
 * tab index the first time each tab is shown, which is how a tab learns to load its data. A
 * "tabChange" event with value 2 re-runs changeTab for the current tab.
 */
package com.dormenex.ttjz.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.sellalin.base.DBApplication;
import com.nineoldandroids.view.ViewHelper;
import com.dormenex.ttjz.R;
import com.dormenex.ttjz.activity.LoginActivity;
import com.dormenex.ttjz.activity.PublishCircleActivity;
import com.dormenex.ttjz.adapter.CirclePagerAdapter;
import com.dormenex.ttjz.base.BaseApplication;
import com.dormenex.ttjz.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class CircleFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    /**
     * Child fragments in tab order, index 0 newbie and 1 ask; the underline width, isFirstShow and
     * the tab indices used by clickTab and AskFragment all depend on this order.
     */
    private List<Fragment> mTabs = new ArrayList<>();
    /**
     * Labels in the same order as mTabs, so onPageSelected colours label i for page i.
     */
    private List<TextView> mTabViews = new ArrayList<>();
    private CirclePagerAdapter mPagerAdapter;
    private TextView mTv_newbie;
    private TextView mTv_ask;
    private ImageView mIv_line;
    private ViewPager mVp_circle_pager;
    private int mLine_width;
    private int curPosition = 0;// 当前页
    /**
     * One flag per tab, true until that tab's first "circleTabChanged" post; created in initTabs,
     * so it is null before the first onCreateView.
     */
    private boolean[] isFirstShow;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_circle, container, false);
        // Tabs are built once per fragment instance; when the view is recreated, the same child
        // fragments and isFirstShow flags are reused, so tabs already shown send no second load
        // event.
        if (mTabs.size() == 0) {
            initTabs();
        }
        initView(view);
        return view;
    }

    private void initTabs() {
        NewbieFragment newbieFragment = new NewbieFragment();
        mTabs.add(newbieFragment);

        AskFragment askFragment = new AskFragment();
        mTabs.add(askFragment);

        // Created after all tabs are added so it holds exactly one flag per tab.
        isFirstShow = new boolean[mTabs.size()];
        for (int i = 0; i < isFirstShow.length; i++) {
            isFirstShow[i] = true;
        }
    }

    private void initView(View view) {
        // toolbar
        RelativeLayout mToolbar = (RelativeLayout) view.findViewById(R.id.toolbar);
        ViewGroup.LayoutParams toolbar_lp = mToolbar.getLayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, the toolbar is made taller by the status-bar height.
            toolbar_lp.height += AbViewUtil.getStatusHeight(self);
        }
        mToolbar.setLayoutParams(toolbar_lp);

        TextView toolbar_title = (TextView) view.findViewById(R.id.toolbar_title);
        toolbar_title.setText("家装圈");

        ImageButton mToolbar_right_btn = (ImageButton) view.findViewById(R.id.toolbar_right_btn);
        mToolbar_right_btn.setImageResource(R.drawable.release_article_icon_default);
        mToolbar_right_btn.setOnClickListener(this);
        mToolbar_right_btn.setVisibility(View.VISIBLE);

        // tab
        mLine_width = DBApplication.dm.widthPixels / mTabs.size();
        mIv_line = (ImageView) view.findViewById(R.id.iv_line);
        ViewGroup.LayoutParams lp = mIv_line.getLayoutParams();
        // The underline spans one tab: screen width divided by tab count, e.g. 1080 px / 2 tabs =
        // 540 px.
        lp.width = mLine_width;
        mIv_line.setLayoutParams(lp);
        mTv_newbie = (TextView) view.findViewById(R.id.tv_newbie);
        mTv_ask = (TextView) view.findViewById(R.id.tv_ask);
        // Cleared before re-adding because this list outlives a view recreation while the label
        // views are new each time.
        mTabViews.clear();
        mTabViews.add(mTv_newbie);
        mTabViews.add(mTv_ask);

        mVp_circle_pager = (ViewPager) view.findViewById(R.id.vp_circle_pager);

        mTv_newbie.setOnClickListener(this);
        mTv_ask.setOnClickListener(this);

        // The child fragment manager nests the tab fragments inside this fragment's lifecycle.
        mPagerAdapter = new CirclePagerAdapter(getChildFragmentManager(), mTabs);
        mVp_circle_pager.setAdapter(mPagerAdapter);
        mVp_circle_pager.addOnPageChangeListener(this);

        // Page 0 is current at start, so only its label gets the accent colour; onPageSelected
        // handles later changes.
        mTv_newbie.setTextColor(getResources().getColor(R.color.app_colorAccent));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.tv_newbie:
                clickTab(0);
                break;
            case R.id.tv_ask:
                clickTab(1);
                break;
            case R.id.toolbar_right_btn:
                // Publishing requires login; without it the login screen opens instead.
                if (!BaseApplication.isLogin()) {
                    startActivity(new Intent(self, LoginActivity.class));
                } else {
                    startActivity(new Intent(self, PublishCircleActivity.class));
                }
                break;
        }
    }

    private void clickTab(int position) {
        // curPosition is set in changeTab, so tapping the tab already shown does nothing.
        if (curPosition != position) {
            mVp_circle_pager.setCurrentItem(position, true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // positionOffset is the offset toward the next page. At page 0 with offset 0.5 and a 540 px line,
        // the line moves to 270 px.
        if (positionOffset != 0) {
            float trX = (position + positionOffset) * mLine_width;
            ViewHelper.setTranslationX(mIv_line, trX);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // changeTab runs first and updates curPosition, which clickTab compares against.
        changeTab(position);
        // Example with page 1 selected: the ask label takes the accent colour and the newbie label
        // the common text colour.
        for (int i = 0; i < mTabViews.size(); i++) {
            if (i == position) {
                mTabViews.get(i).setTextColor(getResources().
                        getColor(R.color.app_colorAccent));
            } else {
                mTabViews.get(i).setTextColor(getResources().
                        getColor(R.color.common_textColor));
            }
        }
    }

    // 每个标签页首次显示时通知其加载数据
    private void changeTab(int position) {
        curPosition = position;
        // The flag clears before the post, so selecting the same tab again later sends nothing;
        // changeTab is reached only from onPageSelected and thisTab.
        if (isFirstShow[position]) {
            isFirstShow[position] = false;
            // The index goes as a string tag payload; AskFragment reloads only when it receives
            // "1".
            EventBus.getDefault().post(String.valueOf(position), "circleTabChanged");
        }
    }

    @Subscriber(tag = "tabChange")
    private void thisTab(String position) {
        // Only the value 2 reacts; it re-runs changeTab for the current tab, which posts only if
        // that tab has not been shown yet. A non-numeric string makes Integer.valueOf throw.
        if (Integer.valueOf(position) == 2) {
            changeTab(curPosition);
        }
    }
}
