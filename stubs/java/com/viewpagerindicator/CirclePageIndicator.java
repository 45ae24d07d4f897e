// Stand-in for ViewPagerIndicator's CirclePageIndicator (com.viewpagerindicator), which no registry
// here serves as a jar or aar: a row of dots, one per page (or pointCount dots for a pager that
// repeats its pages), the current page's dot filled.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class CirclePageIndicator extends View implements PageIndicator {

	private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private ViewPager mViewPager;
	private int mPointCount;
	private int mCurrentPage;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = 4 * context.getResources().getDisplayMetrics().density;
		mStrokePaint.setStyle(Paint.Style.STROKE);
		mStrokePaint.setStrokeWidth(mRadius / 4);
		mStrokePaint.setColor(0xFFAAAAAA);
		mFillPaint.setStyle(Paint.Style.FILL);
		mFillPaint.setColor(0xFFFFFFFF);
	}

	/** Number of dots, for a pager whose adapter repeats its pages; 0 means one dot per page. */
	public void setPointCount(int pointCount) {
		mPointCount = pointCount;
		requestLayout();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		mViewPager = view;
		view.addOnPageChangeListener(this);
		view.setCurrentItem(initialPosition);
		mCurrentPage = initialPosition;
		requestLayout();
		invalidate();
	}

	/**
	 * Ignored, so the filled dot jumps on selection; the library's indicator, unless snap is set,
	 * slides it with the scroll offset.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private int getCount() {
		if (mPointCount > 0) {
			return mPointCount;
		}
		PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		int width = (int) (getPaddingLeft() + getPaddingRight() + count * 3 * mRadius);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 3 * mRadius);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		float spacing = 3 * mRadius;
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - count * spacing) / 2;
		float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		int current = mCurrentPage % count;
		for (int i = 0; i < count; i++) {
			float x = left + spacing * i + spacing / 2;
			if (i == current) {
				canvas.drawCircle(x, y, mRadius, mFillPaint);
			}
			canvas.drawCircle(x, y, mRadius, mStrokePaint);
		}
	}
}
