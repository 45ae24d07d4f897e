/*
 * Shows the user's published posts in a RecyclerView. Each ListData row shows a category label,
 * title, content, visit and comment counts, and publish time. The caller's list is read by
 * position on each bind, and row taps go back through onItemClick with that position.
 */
package com.dormenex.ttjz.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellalin.base.callback.OnAdapterWidgetClickLitener;
import com.dormenex.ttjz.R;
import com.dormenex.ttjz.entity.ListData;

import java.util.List;

/**
 * 描述:我的发布列表
 */
public class PublishListAdapter extends RecyclerView.Adapter<PublishListAdapter.PublishHolder> {

    private List<ListData> mListInfo;
    private OnAdapterWidgetClickLitener clickLitener;

    @Override
    public int getItemCount() {
        return mListInfo.size();
    }

    /**
     * Keeps the given list by reference, so later edits to it need a notify call on this adapter
     * before they show.
     */
    public PublishListAdapter(List<ListData> mListInfo, OnAdapterWidgetClickLitener clickLitener) {
        this.mListInfo = mListInfo;
        this.clickLitener = clickLitener;
    }

    @Override
    public void onBindViewHolder(PublishHolder holder, final int position) {
        ListData data = mListInfo.get(position);
        // Maps the raw type to a Chinese label. "newbie", "ask" and "info" each get their own
        // label, and every other value falls through to the share label. The comparison calls
        // equals on data.type, so type must not be null.
        if (data.type.equals("newbie")) {
            holder.mTv_type.setText("新手");
        } else if(data.type.equals("ask")) {
            holder.mTv_type.setText("求助");
        }else if(data.type.equals("info")){
            holder.mTv_type.setText("资讯");
        }else{
            holder.mTv_type.setText("分享");
        }
        holder.mTv_title.setText(data.title);
        holder.mTv_content.setText(data.content);
        holder.mTv_read_num.setText(data.visits);
        holder.mTv_valuation_num.setText(data.comments);
        holder.mTv_time.setText(data.publishTime);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole row is the click target, and the callback receives the bound position.
                clickLitener.onItemClick(position);
            }
        });
    }

    @Override
    public PublishHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_publish, null);
        return new PublishHolder(v);
    }

    public class PublishHolder extends RecyclerView.ViewHolder {
        public TextView mTv_type;
        public TextView mTv_title;
        public TextView mTv_content;
        public TextView mTv_read_num;
        public TextView mTv_valuation_num;
        public TextView mTv_time;

        public PublishHolder(View v) {
            super(v);
            mTv_type = (TextView) v.findViewById(R.id.tv_type);
            mTv_title = (TextView) v.findViewById(R.id.tv_title);
            mTv_content = (TextView) v.findViewById(R.id.tv_content);
            mTv_read_num = (TextView) v.findViewById(R.id.tv_read_num);
            mTv_valuation_num = (TextView) v.findViewById(R.id.tv_valuation_num);
            mTv_time = (TextView) v.findViewById(R.id.tv_time);
        }
    }
}
