/*
 * Supplies the rows of the A–Z city list and keeps its pinned header in step with scrolling. Rows
 * come from one list of strings; a position found in sectionPositions is a section row, uses
 * section_row_view and is disabled, any other is a one-line city row. The same adapter serves as
 * the list's scroll listener, and onScroll tells PinnedHeaderListView which section text to pin.
 */
package com.dormenex.ttjz.listviewfilter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormenex.ttjz.R;

import java.util.ArrayList;

/**
 * A-Z 城市列表的适配器。items mixes section letters and city names; the positions listed in
 * sectionPositions are section rows, which cannot be clicked. On scroll it puts the section of
 * the first visible row into the list's pinned header.
 */
public class PinnedHeaderAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SECTION = 1;

    private LayoutInflater mInflater;
    private ArrayList<String> mItems;
    private ArrayList<Integer> mSectionPositions;

    public PinnedHeaderAdapter(Context context, ArrayList<String> items, ArrayList<Integer> sectionPositions) {
        mInflater = LayoutInflater.from(context);
        mItems = items;
        mSectionPositions = sectionPositions;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types make the list recycle section rows only into section rows and city rows
        // only into city rows, so getView can reuse convertView without checking its layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // contains scans the whole position list, so each call costs time in proportion to the
        // number of sections.
        return mSectionPositions.contains(position) ? TYPE_SECTION : TYPE_ITEM;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Together with isEnabled this tells the list that section rows cannot be clicked or
        // selected.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !mSectionPositions.contains(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            int layout = getItemViewType(position) == TYPE_SECTION
                    ? R.layout.section_row_view : android.R.layout.simple_list_item_1;
            convertView = mInflater.inflate(layout, parent, false);
        }
        // both layouts have a TextView as their root
        ((TextView) convertView).setText(mItems.get(position));
        return convertView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a PinnedHeaderListView has a pinned header; other lists are ignored.
        if (!(view instanceof PinnedHeaderListView)) {
            return;
        }
        // the last section row at or above the first visible row
        String section = null;
        // The early stop needs sectionPositions in ascending order. With sections at 0, 5 and 12
        // and first visible row 7, the loop takes rows 0 and 5 and stops at 12, so row 5's text is
        // pinned; with no section at or above the top the result is null and the header is hidden.
        for (int i = 0; i < mSectionPositions.size() && mSectionPositions.get(i) <= firstVisibleItem; i++) {
            section = mItems.get(mSectionPositions.get(i));
        }
        ((PinnedHeaderListView) view).setPinnedHeaderText(section);
    }
}
