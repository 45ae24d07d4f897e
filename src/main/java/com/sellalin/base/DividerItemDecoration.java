/*
 * Draws a divider after each child of a RecyclerView and reserves the space for it. getItemOffsets
 * adds the divider's thickness below each item (VERTICAL) or to its right (any other orientation),
 * and onDraw paints the drawable into exactly that gap, spanning from the parent's padding on one
 * side to its padding on the other.
 */
package com.sellalin.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider between the rows (VERTICAL) or columns (HORIZONTAL) of a RecyclerView.
 * dividerRes is a drawable resource id; 0 takes the theme's android:listDivider.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

	private Drawable mDivider;
	private int mOrientation;

	public DividerItemDecoration(Context context, int orientation, int dividerRes) {
		if (dividerRes != 0) {
			mDivider = context.getResources().getDrawable(dividerRes);
		} else {
			TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
			mDivider = a.getDrawable(0);
			a.recycle();
		}
		mOrientation = orientation;
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		// A theme without listDivider leaves this null; then nothing is drawn and getItemOffsets
		// reserves nothing.
		if (mDivider == null) {
			return;
		}
		int size = dividerSize();
		int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = parent.getChildAt(i);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			if (mOrientation == LinearLayoutManager.VERTICAL) {
				// The gap starts after the child's margin, where the offset space lies: a child
				// ending at 300 with a 4 px bottom margin and a 2 px divider gets the divider from
				// 304 to 306.
				int top = child.getBottom() + params.bottomMargin;
				mDivider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size);
			} else {
				int left = child.getRight() + params.rightMargin;
				mDivider.setBounds(left, parent.getPaddingTop(), left + size, parent.getHeight() - parent.getPaddingBottom());
			}
			mDivider.draw(c);
		}
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		if (mDivider == null) {
			outRect.set(0, 0, 0, 0);
		} else if (mOrientation == LinearLayoutManager.VERTICAL) {
			// Every item gets the gap, the last one included.
			outRect.set(0, 0, 0, dividerSize());
		} else {
			outRect.set(0, 0, dividerSize(), 0);
		}
	}

	/** The drawable's own thickness, at least 1px (a plain colour has none). */
	private int dividerSize() {
		int size = mOrientation == LinearLayoutManager.VERTICAL
				? mDivider.getIntrinsicHeight() : mDivider.getIntrinsicWidth();
		// A ColorDrawable reports -1, which becomes 1 px here.
		return size > 0 ? size : 1;
	}
}
