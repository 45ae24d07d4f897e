/*
 * Pages the 家装圈 fragments by adding nothing to MainPagerAdapter, so the passed list and its order
 * decide every page.
 */
package com.dormenex.ttjz.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 家装圈的分页: one page per fragment, in list order, as MainPagerAdapter.
 */
public class CirclePagerAdapter extends MainPagerAdapter {

    public CirclePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
