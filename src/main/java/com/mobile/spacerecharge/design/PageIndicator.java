/*
 * Declares a widget that follows a ViewPager's pages: it receives the pager's page-change
 * callbacks and lets callers bind a pager, refresh it, jump to a page or chain a listener.
 */
package com.mobile.spacerecharge.design;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator
		extends ViewPager.OnPageChangeListener
{
	public void setViewPager(ViewPager view);

	public void setViewPager(ViewPager view, int initialPosition);

	public void notifyDataSetChanged();

	public void setCurrentItem(int item);

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

}
