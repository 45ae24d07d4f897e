// Stand-in for ViewPagerIndicator (com.viewpagerindicator), which no registry here serves as a jar
// or aar: an indicator that follows a ViewPager.
package com.viewpagerindicator;

import android.support.v4.view.ViewPager;

/**
 * Declares only setViewPager(view, position), unlike the library's fuller interface.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

	/** Follows the pager from now on and moves it to initialPosition. */
	void setViewPager(ViewPager view, int initialPosition);
}
