/*
 * Shows an adapter's items side by side and scrolls them by touch. The scroll state is the first
 * shown position plus that child's left offset; gesture callbacks only add to mPendingDx or start
 * the Scroller and request a layout, and onLayout applies the pending distance and the fling step,
 * after which fill adds, shifts, drops and places children. A fling keeps going by posting another
 * layout while the Scroller runs. Children are fresh views from getView with no convertView, and
 * any data change rebuilds them from the current first position.
 */
package com.sellalin.base.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list laid out left to right. A sideways drag or fling scrolls it; a tap on an item goes to the
 * OnItemClickListener. Only the items on screen are kept as children.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/** adapter position of the first child, and that child's left edge (at most 0 once scrolled) */
	private int mFirstPos = 0;
	private int mFirstLeft = 0;
	/** how far the content still has to move left at the next layout */
	private int mPendingDx = 0;
	/**
	 * Scroller x already turned into movement; a fling starts at 0, so each layout adds only the
	 * step since the previous one.
	 */
	private int mLastFlingX = 0;
	/**
	 * Tells the next layout to drop all children and rebuild them, keeping the first position.
	 */
	private boolean mDataChanged = false;
	/**
	 * Set once a drag in this gesture has moved more sideways than up or down; from then on the
	 * strip takes the touch stream.
	 */
	private boolean mScrolling = false;
	private Scroller mScroller;
	private GestureDetector mGesture;

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// The content changed in place: keep the scroll spot and rebuild at the next layout.
			mDataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			// The data is gone, so go back to the first item.
			reset();
		}
	};

	private final Runnable mFlingRunnable = new Runnable() {
		// Posted after each layout while a fling lasts, so the next layout reads the Scroller's
		// next position.
		@Override
		public void run() { requestLayout(); }
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops a running fling and starts out undecided.
				mScroller.forceFinished(true);
				mScrolling = false;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (!mScrolling && Math.abs(distanceX) > Math.abs(distanceY)) {
					mScrolling = true;
					// keep a vertical parent list from taking the drag
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				if (mScrolling) {
					// distanceX is positive when the finger moves left, and onLayout subtracts it
					// from mFirstLeft: a 30 px drag to the left moves every item 30 px left.
					mPendingDx += (int) distanceX;
					requestLayout();
				}
				return mScrolling;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (!mScrolling) return false;
				mLastFlingX = 0;
				// Negated to match mPendingDx's sign: a leftward fling has negative velocityX, so
				// the Scroller's x grows and content moves left. The bounds are open; fill stops
				// the fling at either end.
				mScroller.fling(0, 0, (int) -velocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						// Children are kept in adapter order from mFirstPos, so the i-th child
						// shows position mFirstPos + i.
						int position = mFirstPos + i;
						return performItemClick(child, position, mAdapter.getItemId(position));
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() { return mAdapter; }

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		// Old children and scroll state belong to the old adapter, so everything restarts at the
		// first item.
		reset();
	}

	@Override
	public View getSelectedView() { return null; }

	/** Scrolls so that the item at position is the first one shown. */
	@Override
	public void setSelection(int position) {
		mFirstPos = position;
		mFirstLeft = 0;
		// Marked as changed so the next layout rebuilds the children from this position.
		mDataChanged = true;
		requestLayout();
	}

	private void reset() {
		mFirstPos = 0;
		mFirstLeft = 0;
		mPendingDx = 0;
		mScroller.forceFinished(true);
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees every event; children still get theirs until a sideways drag starts.
		mGesture.onTouchEvent(ev);
		super.dispatchTouchEvent(ev);
		// Always true so the strip keeps receiving the rest of the gesture even when no child
		// handles the down.
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Once a drag has begun this takes the stream from the child that had it, and that child
		// receives a cancel.
		return mScrolling;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Without an exact height the strip is as tall as its first item.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && mAdapter != null && mAdapter.getCount() > 0) {
			// With 8 px padding above and below and an 80 px first item the wanted height is 96,
			// then fitted to any AT_MOST limit.
			View child = getChildCount() > 0 ? getChildAt(0) : mAdapter.getView(0, null, this);
			if (child.getLayoutParams() == null) {
				child.setLayoutParams(generateDefaultLayoutParams());
			}
			measureItem(child, heightMeasureSpec);
			int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
			setMeasuredDimension(getMeasuredWidth(), resolveSize(height, heightMeasureSpec));
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		if (mDataChanged || changed) {
			mDataChanged = false;
			removeAllViewsInLayout();
			// Clamps after a shrink: position 15 with 10 items becomes 9, and an empty adapter
			// gives 0. mFirstLeft is kept, so the strip stays near where it was.
			mFirstPos = Math.max(0, Math.min(mFirstPos, mAdapter.getCount() - 1));
		}
		if (mScroller.computeScrollOffset()) {
			int x = mScroller.getCurrX();
			mPendingDx += x - mLastFlingX;
			mLastFlingX = x;
		}
		// A positive pending distance moves the content left.
		mFirstLeft -= mPendingDx;
		mPendingDx = 0;
		fill();
		if (!mScroller.isFinished()) {
			// Schedules another layout for the next fling step.
			post(mFlingRunnable);
		}
	}

	private void fill() {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int count = mAdapter.getCount();
		// right is the end of the existing children, measured from the left padding.
		int right = mFirstLeft;
		for (int i = 0; i < getChildCount(); i++) {
			right += getChildAt(i).getMeasuredWidth();
		}
		// Appends items while the right side has room and the adapter has more.
		while (right < width && mFirstPos + getChildCount() < count) {
			right += makeChild(mFirstPos + getChildCount(), -1).getMeasuredWidth();
		}
		addLeft();
		// the ends: the last item stops at the right edge, the first at the left edge
		if (right < width) {
			// A 1000 px strip whose last item ends at 900 shifts everything 100 px right and stops
			// the fling; if all items together are narrower than the strip, the next check puts
			// the first item back at 0, so short content stays left-aligned.
			mFirstLeft += width - right;
			addLeft();
			mScroller.forceFinished(true);
		}
		if (mFirstPos == 0 && mFirstLeft > 0) {
			mFirstLeft = 0;
			mScroller.forceFinished(true);
		}
		// drop children that are out of sight
		while (getChildCount() > 0 && mFirstLeft + getChildAt(0).getMeasuredWidth() <= 0) {
			mFirstLeft += getChildAt(0).getMeasuredWidth();
			removeViewInLayout(getChildAt(0));
			mFirstPos++;
		}
		// Children are placed one after another from the first child's offset; the first child
		// starting past the right edge and all after it are removed, so only visible ones remain.
		int x = getPaddingLeft() + mFirstLeft;
		int top = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x >= getPaddingLeft() + width) {
				removeViewsInLayout(i, getChildCount() - i);
				break;
			}
			child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	private void addLeft() {
		// Fills a gap on the left with earlier items: with mFirstLeft 40 and a 120 px previous
		// item, mFirstPos drops by one and mFirstLeft becomes -80.
		while (mFirstLeft > 0 && mFirstPos > 0) {
			mFirstPos--;
			mFirstLeft -= makeChild(mFirstPos, 0).getMeasuredWidth();
		}
	}

	private View makeChild(int position, int index) {
		View child = mAdapter.getView(position, null, this);
		LayoutParams lp = child.getLayoutParams();
		// Index -1 appends at the right end; 0 puts the view before all others.
		addViewInLayout(child, index, lp != null ? lp : generateDefaultLayoutParams(), true);
		// The strip's full height, which measureItem reduces by the vertical padding.
		measureItem(child, MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
		return child;
	}

	private void measureItem(View child, int heightMeasureSpec) {
		LayoutParams lp = child.getLayoutParams();
		// The width is unspecified, so a wrap_content item takes its natural width and a fixed
		// width stays exact.
		child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, lp.width),
				getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height));
	}
}
