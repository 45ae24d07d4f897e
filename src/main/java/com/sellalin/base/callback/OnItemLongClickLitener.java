/*
 * Receives the long-pressed RecyclerView item view and its adapter position.
 */
package com.sellalin.base.callback;

import android.view.View;

/** 
 * OnItemLongClickListener选择这一个 RecyclerView的Adapter里面
 * 主要用于RecyclerView的item的事件回调
 */
public interface OnItemLongClickLitener
{
    void onItemLongClick(View view, int position);
}
