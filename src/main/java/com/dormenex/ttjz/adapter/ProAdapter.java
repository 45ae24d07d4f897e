/*
 * Adapts a list of AllProInfo to one-line platform rows showing each name; unlike CityAdapter the
 * constructor takes the list first and the context second.
 */
package com.dormenex.ttjz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormenex.ttjz.AllProInfo;

import java.util.List;

/**
 * 省份列表，每行显示省份名。The list is kept as passed; callers fill it and notify.
 */
public class ProAdapter extends BaseAdapter {
    private List<AllProInfo> datas;
    private Context context;

    public ProAdapter(List<AllProInfo> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The list must not be null; an empty list gives no rows.
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated only when none is recycled; the name is written every time, so a
        // reused row never shows an old province.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(datas.get(position).getName());
        return convertView;
    }
}
