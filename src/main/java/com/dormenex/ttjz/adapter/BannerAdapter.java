/*
 * Pages a fixed list of banner views in a ViewPager as if it had no end. The reported count is
 * large, and each page position maps onto a view by modulo of the list size, so instantiateItem
 * and destroyItem add and remove the same shared view objects.
 */
package com.dormenex.ttjz.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class BannerAdapter extends PagerAdapter{
	private List<View> mBannerViews = null;
	private ViewPager mVp_banner;

	public BannerAdapter(ViewPager mVp_banner, List<View> bannerViews) {
		this.mVp_banner = mVp_banner;
		mBannerViews = bannerViews;
	}

	// large count so the banner can keep scrolling around the views
	@Override
	public int getCount() {
		return 50000;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		
		// Uses the same modulo mapping as instantiateItem, so the view removed is the one added
		// for that position. The list must be non-empty, otherwise the modulo divides by zero.
		mVp_banner.removeView(mBannerViews.get(position % mBannerViews.size()));// 删除页卡
	}

	@Override
	public Object instantiateItem(View container, int position) {
		mVp_banner.addView(mBannerViews.get(position % mBannerViews.size()));
		// The view itself is the page key, which isViewFromObject matches by identity.
		return mBannerViews.get(position % mBannerViews.size());
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		
		return view == object;
	} 
}
