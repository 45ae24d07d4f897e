/*
 * Receives the clicked RecyclerView item view and its adapter position.
 */
package com.sellalin.base.callback;

import android.view.View;

/** 
 * OnItemClickListener用这一个,RecyclerView的Adapter里面
 * 主要用于RecyclerView的item的事件回调
 */
public interface OnItemClickLitener
{
    void onItemClick(View view, int position);
}
