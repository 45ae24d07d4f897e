/*
 * Draws the city list's section letters as a vertical strip and turns touches on it into list
 * jumps. setData hands over the list view, all row texts and the ascending positions of the
 * section rows; each letter drawn is the text of one section row. PinnedHeaderListView passes
 * touches in the bar's own coordinates: down or move picks the slot under the finger, scrolls the
 * list there and shows that letter as a preview, and up or cancel hides the preview.
 */
package com.dormenex.ttjz.listviewfilter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * The A-Z bar on the right of the city list: the section letters top to bottom. Touching a letter
 * moves the list to that section and shows the letter in the list's preview until release.
 */
public class IndexBarView extends View {

    private PinnedHeaderListView mListView;
    /**
     * All row texts of the list; only the entries at section positions are drawn.
     */
    private ArrayList<String> mItems;
    private ArrayList<Integer> mSectionPositions;
    private Paint mPaint;

    public IndexBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.GRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setData(PinnedHeaderListView listView, ArrayList<String> items, ArrayList<Integer> sectionPositions) {
        mListView = listView;
        mItems = items;
        mSectionPositions = sectionPositions;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content: two letters wide
        int width = (int) (2 * mPaint.measureText("W")) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    /**
     * Equal slices of the padded height, one per section: a 520 px view with 10 px padding top and
     * bottom and 25 sections gives 20 px per letter. Both callers return early when there is no
     * section.
     */
    private float letterHeight() {
        return (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / mSectionPositions.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mSectionPositions == null || mSectionPositions.isEmpty()) {
            return;
        }
        float letterHeight = letterHeight();
        // centre each letter vertically in its slot
        float baseline = (letterHeight - mPaint.descent() - mPaint.ascent()) / 2;
        for (int i = 0; i < mSectionPositions.size(); i++) {
            canvas.drawText(mItems.get(mSectionPositions.get(i)), getWidth() / 2f,
                    getPaddingTop() + i * letterHeight + baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mListView == null || mSectionPositions.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Slot under the finger: y 105 with 10 px top padding and 20 px slots gives 4.75,
                // truncated to 4; the clamp keeps a finger above or below the bar on the first or
                // last letter.
                int index = (int) ((event.getY() - getPaddingTop()) / letterHeight());
                index = Math.max(0, Math.min(index, mSectionPositions.size() - 1));
                int position = mSectionPositions.get(index);
                mListView.setSelection(position);
                mListView.showPreview(mItems.get(position));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mListView.showPreview(null);
                return true;
            // Other actions are consumed as well, so the gesture stays with the bar.
            default:
                return true;
        }
    }
}
