/*
 * Fills a grid with the images of a 维权 record: each cell is an item_pic_add view whose
 * SimpleDraweeView loads one RightsImage through Fresco, decoded at about 100×100 pixels. A null
 * list counts as empty.
 */
package com.dormenex.ttjz.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dormenex.ttjz.R;
import com.dormenex.ttjz.entity.RightsImage;

import java.util.List;

/**
 * 维权记录的九宫格图片
 */
public class RightsPicAdapter extends BaseAdapter {
    private Context context;
    private List<RightsImage> images;

    public RightsPicAdapter(Context context, List<RightsImage> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        // A null list gives zero cells, so the framework never asks getItem or getView for a
        // position and they can index the list directly.
        return images == null ? 0 : images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pic_add, null);
        }
        // Looked up on every call because no holder is kept; the drawee gets a fresh controller
        // each time.
        SimpleDraweeView iv_pic = (SimpleDraweeView) convertView.findViewById(R.id.iv_pic);

        RightsImage image = images.get(position);
        // gridUrl is the grid-sized copy; thumbUrl is the fallback.
        Uri uri = Uri.parse(image.gridUrl != null ? image.gridUrl : image.thumbUrl);
        // ResizeOptions asks the pipeline to decode near 100×100 instead of the source size, which
        // keeps grid cells from holding full-size bitmaps.
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(100, 100))
                .build();
        // Handing over the old controller lets Fresco reuse it when a recycled cell switches to
        // another image; tap-to-retry lets the user reload a cell whose load failed.
        PipelineDraweeController controller =
                (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                        .setOldController(iv_pic.getController())
                        .setTapToRetryEnabled(true)
                        .setImageRequest(request).build();
        iv_pic.setController(controller);
        return convertView;
    }
}
