package com.dormenex.ttjz.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ab.util.AbAppUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dormenex.ttjz.R;
import com.dormenex.ttjz.base.BaseApplication;

import java.util.ArrayList;

public class ChoosePicAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> picPath;
	
	public ChoosePicAdapter(Context context, ArrayList<String> picPath) {
		this.context = context;
		this.picPath = picPath;
	}
	// one extra item for the "add picture" entry
	@Override
	public int getCount() {
		return picPath.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View item = LayoutInflater.from(context).inflate(R.layout.item_pic_add, null);
		SimpleDraweeView iv_pic = (SimpleDraweeView)item.findViewById(R.id.iv_pic);
		String path;
		// With 3 paths, positions 0 to 2 load files and position 3 is the add tile; an empty list
		// yields only the add tile at position 0.
		if (position == picPath.size()) {
			path = "res://" + AbAppUtil.getPackageInfo(context).packageName + "/" + R.drawable.pic_add_default;
		} else {
			path = "file://" + picPath.get(position);
		}
		Uri uri = Uri.parse(path);
		DraweeController controller = iv_pic.getController();
        // Passing the existing controller lets Fresco reuse it rather than start over, and
        // tap-to-retry lets a failed load be tried again.
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder().setTapToRetryEnabled(true).setOldController(controller);
        // Resize target is a quarter of BaseApplication.dm.widthPixels on both sides, e.g. 1080
        // gives 270 by 270, so large photos are decoded smaller than full size.
        int width = BaseApplication.dm.widthPixels/4;
        int height = BaseApplication.dm.widthPixels/4;
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(new ResizeOptions(width, height))
        		.build();
        builder.setImageRequest(request);
        controller = builder.build();
        iv_pic.setController(controller);
		return item;
	}

}
