/*
 * Binds design picture sets into RecyclerView cells, showing each set's title and the thumbnail of
 * its first image. That image's width and height set the cell's aspect ratio and also drive the
 * Fresco resize target, so the decoded bitmap matches the cell shape. Clicks forward the bound
 * position to the supplied listener.
 */
package com.dormenex.ttjz.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellalin.base.callback.OnAdapterWidgetClickLitener;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dormenex.ttjz.R;
import com.dormenex.ttjz.base.BaseApplication;
import com.dormenex.ttjz.entity.DesignPic;
import com.dormenex.ttjz.entity.DesignPicList;

import java.util.List;

public class DiyPicAdapter extends RecyclerView.Adapter<DiyPicAdapter.PicViewHolder> {
	private List<DesignPicList> mPicInfo;
	private OnAdapterWidgetClickLitener onItemListener;

	public DiyPicAdapter(List<DesignPicList> designpiclist, OnAdapterWidgetClickLitener onItemListener) {
		mPicInfo = designpiclist;
		this.onItemListener = onItemListener;
	}

	@Override
	public int getItemCount() {
		return mPicInfo.size();
	}

	@Override
	public void onBindViewHolder(PicViewHolder holder, final int position) {	
		DesignPicList designPicList = mPicInfo.get(position);
		
		// Only the first image of each set is shown; images must hold at least one entry, since
		// index 0 is read unconditionally.
		DesignPic designPic = designPicList.images.get(0);
		holder.tv_title.setText(designPicList.title);
		
		// Width over height as floats, e.g. 600 and 800 give 0.75; the drawee's height then
		// follows its width by this ratio.
		float f_aspectRation = Float.valueOf(designPic.width) / Float.valueOf(designPic.height);
		holder.iv_pic.setAspectRatio(f_aspectRation);	
		Uri uri = Uri.parse(designPic.thumbUrl);
		DraweeController controller = holder.iv_pic.getController();
        // Passing the old controller lets Fresco reuse it across rebinds.
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder().setOldController(controller);
        // Target width is half of BaseApplication.dm.widthPixels, and the height follows the
        // ratio: with 1080 and 0.75, that is 540 by 720.
        int width = BaseApplication.dm.widthPixels/2;
        int height = (int) (width / f_aspectRation);
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(new ResizeOptions(width, height))
        		.build();
        builder.setImageRequest(request);
        controller = builder.build();
        holder.iv_pic.setController(controller);

		holder.itemView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				onItemListener.onItemClick(position);
			}
			
		});
	}

	@Override
	public PicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_diy_pic, null);
		PicViewHolder holder = new PicViewHolder(v);
		return holder;
	}

	public class PicViewHolder extends RecyclerView.ViewHolder {
		public SimpleDraweeView iv_pic;
		public TextView tv_title;

		public PicViewHolder(View v) {
			super(v);
			iv_pic = (SimpleDraweeView)v.findViewById(R.id.iv_pic);
			tv_title = (TextView)v.findViewById(R.id.tv_title);
		}
	}
}
