/*
 * A ListView that paints three extra views over its rows. The views are never added as children:
 * the list measures and places them itself in layoutOwnViews and paints them after the rows in
 * dispatchDraw, so they lie on top. PinnedHeaderAdapter sets the header text while scrolling and
 * IndexBarView shows and hides the preview; each update lays the views out again and redraws.
 * Touches that begin on the index bar go to it until the finger lifts; all others go to the list.
 */
package com.dormenex.ttjz.listviewfilter;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView that draws three views of its own over the rows: the current section's header pinned
 * at the top, the index bar along the right edge, and the preview letter in the middle while the
 * index bar is touched. Touches that start on the index bar go to it.
 */
public class PinnedHeaderListView extends ListView {

    private View mHeaderView;
    /**
     * Header and preview are painted only while these flags are true; the index bar is painted
     * whenever one is set.
     */
    private boolean mHeaderVisible;
    private IndexBarView mIndexBarView;
    /**
     * True from a down on the index bar until up or cancel, so moves stay with the bar even after
     * the finger slides off it.
     */
    private boolean mIndexBarTouched;
    private View mPreviewView;
    private boolean mPreviewVisible;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPinnedHeaderView(View headerView) {
        mHeaderView = headerView;
        // The layout pass runs layoutOwnViews, which gives the new view its size and place; the
        // same holds for the two setters below.
        requestLayout();
    }

    public void setIndexBarView(IndexBarView indexBarView) {
        mIndexBarView = indexBarView;
        requestLayout();
    }

    public void setPreviewView(View previewView) {
        mPreviewView = previewView;
        requestLayout();
    }

    /** Shows text in the pinned header; null hides it. Its root is a TextView (section_row_view). */
    void setPinnedHeaderText(String text) {
        mHeaderVisible = mHeaderView != null && text != null;
        if (mHeaderVisible) {
            ((TextView) mHeaderView).setText(text);
            // Measured again because a new text can change the view's size.
            layoutOwnViews();
        }
        // Redrawn even when hiding, so a header painted before disappears.
        invalidate();
    }

    /** Shows the letter in the preview while the index bar is touched; null hides it. Its root is a TextView (preview_view). */
    void showPreview(String letter) {
        mPreviewVisible = mPreviewView != null && letter != null;
        if (mPreviewVisible) {
            ((TextView) mPreviewView).setText(letter);
            layoutOwnViews();
        }
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        layoutOwnViews();
    }

    /** Header across the top, index bar at the right edge, preview in the middle. */
    private void layoutOwnViews() {
        // measureChild combines these specs with each view's own LayoutParams and the list's
        // padding: header and preview may take up to the list's height, the index bar gets exactly
        // the full height. A 200 px preview on a 1080 px wide list gets left 440.
        int width = getWidth();
        int height = getHeight();
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        if (mHeaderView != null) {
            measureChild(mHeaderView, widthSpec, heightSpec);
            mHeaderView.layout(0, 0, width, mHeaderView.getMeasuredHeight());
        }
        if (mIndexBarView != null) {
            measureChild(mIndexBarView, widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            // The bar's right edge is the list's right edge; its width is whatever it measured,
            // two letters plus padding for wrap_content.
            mIndexBarView.layout(width - mIndexBarView.getMeasuredWidth(), 0, width, height);
        }
        if (mPreviewView != null) {
            measureChild(mPreviewView, widthSpec, heightSpec);
            int left = (width - mPreviewView.getMeasuredWidth()) / 2;
            int top = (height - mPreviewView.getMeasuredHeight()) / 2;
            mPreviewView.layout(left, top, left + mPreviewView.getMeasuredWidth(), top + mPreviewView.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderVisible) {
            drawOwnView(canvas, mHeaderView);
        }
        if (mIndexBarView != null) {
            drawOwnView(canvas, mIndexBarView);
        }
        if (mPreviewVisible) {
            drawOwnView(canvas, mPreviewView);
        }
    }

    private void drawOwnView(Canvas canvas, View view) {
        int saved = canvas.save();
        // view.draw paints from the canvas origin, so the canvas is moved to the view's laid-out
        // corner and restored afterwards.
        canvas.translate(view.getLeft(), view.getTop());
        view.draw(canvas);
        canvas.restoreToCount(saved);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mIndexBarView != null && (mIndexBarTouched || (ev.getActionMasked() == MotionEvent.ACTION_DOWN
                && ev.getX() >= mIndexBarView.getLeft() && mIndexBarView.getWidth() > 0))) {
            int action = ev.getActionMasked();
            mIndexBarTouched = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
            // A copy is shifted into the bar's coordinates so its slot math needs no offset; the
            // original event stays untouched, and the copy is recycled after use.
            MotionEvent event = MotionEvent.obtain(ev);
            event.offsetLocation(-mIndexBarView.getLeft(), -mIndexBarView.getTop());
            mIndexBarView.onTouchEvent(event);
            event.recycle();
            // Returning true without calling super keeps these touches from scrolling or clicking
            // the list.
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
