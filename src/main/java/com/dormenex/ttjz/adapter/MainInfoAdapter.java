/*
 * Binds a list of ListData items into RecyclerView cards, each showing the title, outline, comment
 * and collect counts and the first image. The caller owns the list and the click listener, and
 * every bind reads the list by position. Each bind builds a Fresco request sized to half the
 * screen width. Taps anywhere on the row go back through onItemClick with the bound position.
 */
package com.dormenex.ttjz.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellalin.base.callback.OnAdapterWidgetClickLitener;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dormenex.ttjz.R;
import com.dormenex.ttjz.base.BaseApplication;
import com.dormenex.ttjz.entity.ListData;

import java.util.List;

/**
 * 描述:首页咨询等资讯信息展示
 */
public class MainInfoAdapter extends RecyclerView.Adapter<MainInfoAdapter.PicViewHolder> {

    /**
     * Held by reference, so changes the caller makes to the list appear only after the caller
     * notifies this adapter.
     */
    private List<ListData> mListInfo;
    private Context context;
    private OnAdapterWidgetClickLitener onItemListener;


    public MainInfoAdapter(Context context, List<ListData> mListInfo, OnAdapterWidgetClickLitener onItemListener) {
        this.context = context;
        this.mListInfo = mListInfo;
        this.onItemListener = onItemListener;
    }

    @Override
    public int getItemCount() {
        return mListInfo.size();
    }

    @Override
    public void onBindViewHolder(PicViewHolder holder, final int position) {
        ListData listData = mListInfo.get(position);
        holder.tv_title.setText(listData.title);
        holder.tv_outline.setText(listData.outline);
        holder.tv_response.setText(listData.comments);
        holder.tv_collection.setText(listData.collects);
        // Only the first image is used, so each item needs at least one image. Both sides go
        // through Float.valueOf so the ratio is a float division: 600 by 400 gives 1.5.
        float mAspectRatio = Float.valueOf(listData.images.get(0).width) / Float.valueOf(listData.images.get(0).height);
        holder.iv_pic.setAspectRatio(mAspectRatio);
        Uri uri = Uri.parse(listData.images.get(0).gridUrl);
        DraweeController oldController = holder.iv_pic.getController();
        // The decode target is half the screen width, with the height taken from the ratio. On a
        // 1080 px screen with ratio 1.5 that is 540 by 360, so Fresco downsamples larger sources.
        int width = BaseApplication.dm.widthPixels / 2;
        int height = (int) (width / mAspectRatio);
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(width, height))
                .build();
        // Passing the view's current controller lets Fresco reuse it when a recycled holder is
        // rebound.
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setOldController(oldController)
                .setImageRequest(request)
                .build();

        holder.iv_pic.setController(controller);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured when this row was bound, not the item itself.
                onItemListener.onItemClick(position);
            }
        });
    }

    @Override
    public PicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_info, null);
        PicViewHolder viewHolder = new PicViewHolder(v);
        return viewHolder;
    }


    public class PicViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView iv_pic;
        public TextView tv_title;
        public TextView tv_outline;
        public TextView tv_response;
        public TextView tv_collection;

        public PicViewHolder(View v) {
            super(v);
            iv_pic = (SimpleDraweeView) v.findViewById(R.id.iv_pic);
            tv_title = (TextView) v.findViewById(R.id.tv_title);
            tv_outline = (TextView) v.findViewById(R.id.tv_outline);
            tv_response = (TextView) v.findViewById(R.id.tv_response);
            tv_collection = (TextView) v.findViewById(R.id.tv_collection);
        }
    }
}
