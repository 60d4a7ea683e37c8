/*
 * Draws one dot per page of a ViewPager and fills the dot of the current page, keeping it in step
 * by listening to the pager's page changes. setViewPager registers the view on the pager.
 * onPageSelected updates the current page and redraws. All three page callbacks are forwarded to
 * one optional listener.
 */
package com.mobile.spacerecharge.design;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CirclePageIndicator extends View implements PageIndicator
{
	private float mRadius;
	private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;

	public CirclePageIndicator(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// The default radius is 3 dp in pixels; with density 2 it is 6 px.
		mRadius = 3 * getResources().getDisplayMetrics().density;
		mPaintPage.setStyle(Paint.Style.FILL);
		mPaintPage.setColor(0xFFBBBBBB);
		mPaintFill.setStyle(Paint.Style.FILL);
		mPaintFill.setColor(0xFF333333);
	}

	public void setRadius(float radius)
	{
		mRadius = radius;
		requestLayout();
		invalidate();
	}

	private int getCount()
	{
		// With no pager or no adapter the count is 0, so onDraw draws nothing and onMeasure asks
		// only for the padding plus 1.
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return 0;
		}
		return mViewPager.getAdapter().getCount();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		float step = mRadius * 3;
		// Dots sit 3 radii apart, centre to centre; with r = 6 px and 4 pages the step is 18 and
		// the row is 18*3 + 12 = 66 px wide.
		float totalWidth = step * (count - 1) + 2 * mRadius;
		int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		// This is the x of the first dot's centre, with the row centred in the padded width.
		float left = getPaddingLeft() + (contentWidth - totalWidth) / 2f + mRadius;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * step, cy, mRadius, i == mCurrentPage ? mPaintFill : mPaintPage);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int count = getCount();
		// Uses the same width as onDraw; the +1 covers the fraction the int cast drops.
		int wantWidth = (int) (getPaddingLeft() + getPaddingRight() + (count > 0 ? mRadius * 3 * (count - 1) + 2 * mRadius : 0) + 1);
		int wantHeight = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
		setMeasuredDimension(resolveSize(wantWidth, widthMeasureSpec), resolveSize(wantHeight, heightMeasureSpec));
	}

	@Override
	public void setViewPager(ViewPager view)
	{
		// Setting the same pager again only redraws, so the listener isn't added twice.
		if (mViewPager == view) {
			invalidate();
			return;
		}
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(this);
		}
		mViewPager = view;
		mViewPager.addOnPageChangeListener(this);
		mCurrentPage = view.getCurrentItem();
		requestLayout();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition)
	{
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void notifyDataSetChanged()
	{
		requestLayout();
		invalidate();
	}

	@Override
	public void setCurrentItem(int item)
	{
		if (mViewPager != null) {
			mViewPager.setCurrentItem(item);
		}
		mCurrentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener)
	{
		// Only one listener is kept; a new call replaces the previous one.
		mListener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position)
	{
		mCurrentPage = position;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
