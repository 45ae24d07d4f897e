/*
 * Pages the guide screens' views exactly as ShowPicAdapter does; only the constructor's argument
 * order differs.
 */
package com.dormenex.ttjz.adapter;

import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * 引导页: one page per pre-built view, as ShowPicAdapter.
 */
public class WelcomeAdapter extends ShowPicAdapter {

	public WelcomeAdapter(List<View> views, ViewPager pager) {
		super(pager, views);
	}
}
