package com.dormenex.ttjz.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * 引导页: one page per pre-built view; pages are only attached to and detached from the pager.
 */
public class WelcomeAdapter extends PagerAdapter {
	private List<View> mViews;
	private ViewPager mPager;

	public WelcomeAdapter(List<View> views, ViewPager pager) {
		mViews = views;
		mPager = pager;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		View view = mViews.get(position);
		mPager.addView(view);
		return view;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		mPager.removeView(mViews.get(position));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
