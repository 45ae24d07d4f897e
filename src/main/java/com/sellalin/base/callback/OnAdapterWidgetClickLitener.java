package com.sellalin.base.callback;

/** 
* OnRecyclerViewItemButtonClickLitener、OnListViewItemButtonClickLitener用这一个
* 主要用于在RecyclerView、ListView的Adapter里面的小控件的事件回调
*/
public interface OnAdapterWidgetClickLitener {  
    /**
     * The adapter passes the position of the row whose widget was clicked.
     */
    void onItemClick(int position);  
}
