/*
 * Renders DIY label choices with a look that depends on static state in DiyFragment.
 * mCur_big_lable picks the current category, and mSmallLablePosition holds the selected index for
 * each category. The selected row gets a highlighted background, and in category 3 every row after
 * the first shows its color value as the row background instead of text. Views are recycled
 * through convertView with a tagged LableViewHolder, and row clicks go to the supplied listener
 * with the position.
 */
package com.dormenex.ttjz.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellalin.base.callback.OnAdapterWidgetClickLitener;
import com.dormenex.ttjz.DiyLable;
import com.dormenex.ttjz.R;
import com.dormenex.ttjz.fragment.DiyFragment;

import java.util.List;

public class LableAdapter extends BaseAdapter {
	private List<DiyLable> mAdapterLable;
	private OnAdapterWidgetClickLitener clickListener;
	private Activity activity;

	public LableAdapter(List<DiyLable> adapterLable, Activity activity, OnAdapterWidgetClickLitener clickListener) {
		this.mAdapterLable = adapterLable;
		this.activity = activity;
		this.clickListener = clickListener;

	} 

	@Override
	public int getCount() {
		return mAdapterLable.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		LableViewHolder holder = null;
		// Inflates and caches child views only when there is nothing to recycle; a reused view
		// gets its holder back from the tag.
		if (convertView == null) {
			holder = new LableViewHolder();
			convertView = activity.getLayoutInflater()
					.inflate(R.layout.item_lable, null);
			holder.ll_lable = (LinearLayout) convertView
					.findViewById(R.id.ll_lable);
			holder.rl_lable = (RelativeLayout) convertView
					.findViewById(R.id.rl_lable);
			holder.tv_lable = (TextView) convertView
					.findViewById(R.id.tv_lable);
			convertView.setTag(holder);
		} else {
			holder = (LableViewHolder) convertView.getTag();
		}
		DiyLable cateInfo = mAdapterLable.get(position);

		// Highlighting compares against the stored selection for the current category, e.g. if
		// mSmallLablePosition[mCur_big_lable] is 2, only row 2 uses the selected drawable.
		if (position == DiyFragment.mSmallLablePosition[DiyFragment.mCur_big_lable]) {
			holder.tv_lable.setBackgroundResource(R.drawable.diy_selected);
		} else {
			holder.tv_lable.setBackgroundResource(R.drawable.diy_normal);
		}

		// the color category shows its "r,g,b" value as background instead of text
		if ((DiyFragment.mCur_big_lable) == 3) {
			// Row 0 in this category is a named entry on white; every other row shows its color.
			if(position == 0) {
				
				holder.tv_lable.setText(cateInfo.getCatName());
				holder.ll_lable.setBackgroundColor(Color.WHITE);
			} else {
				holder.tv_lable.setText("");
				String cur_rgb = cateInfo.getCatValue();
				// catValue is split on commas into red, green and blue, e.g. "255,128,0" gives an
				// opaque argb(255, 255, 128, 0); fewer than three parts or non-numeric parts
				// throw.
				String[] arr = cur_rgb.split(",");
				holder.ll_lable.setBackgroundColor(Color.argb(255,
						Integer.valueOf(arr[0]), Integer.valueOf(arr[1]),
						Integer.valueOf(arr[2])));
			}
			
		} else {
			// Other categories render the name as HTML and reset the background to white, since a
			// recycled row may still carry a color from category 3.
			holder.tv_lable.setText(Html.fromHtml(cateInfo.getCatName()));

			holder.ll_lable.setBackgroundColor(Color.WHITE);
		}

		holder.rl_lable.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickListener.onItemClick(position);
			}
		});
		return convertView;
	}

	private class LableViewHolder {
		LinearLayout ll_lable;
		RelativeLayout rl_lable;
		TextView tv_lable;
	}
}
