/*
 * Binds ListData posts into RecyclerView rows. Text fields are copied straight into a
 * CircleHolder, the publish time becomes a relative age label in Chinese, and a text or image icon
 * is picked by whether the post has images. The age comes from parsing both the current time and
 * publishTime with the same yyyy-MM-dd HH:mm:ss pattern, then trying day, hour and minute offsets
 * in turn. Row clicks go to the supplied listener with the row position.
 */
package com.dormenex.ttjz.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.util.AbDateUtil;
import com.sellalin.base.callback.OnAdapterWidgetClickLitener;
import com.dormenex.ttjz.R;
import com.dormenex.ttjz.entity.ListData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CircleListAdapter extends RecyclerView.Adapter<CircleListAdapter.CircleHolder> {
	private List<ListData> mListInfo;
	private OnAdapterWidgetClickLitener clickListener;

	public CircleListAdapter(List<ListData> circlelist, OnAdapterWidgetClickLitener clickListener) {
		mListInfo = circlelist;
		this.clickListener = clickListener;
	}

	@Override
	public int getItemCount() {
		return mListInfo.size();
	}

	@Override
	public void onBindViewHolder(CircleHolder holder, final int position) {

		ListData circleListInfo = mListInfo.get(position);
		holder.mTv_title.setText(circleListInfo.title);
		holder.mTv_name.setText(circleListInfo.customerName);
		holder.mTv_content.setText(circleListInfo.content);
		holder.mTv_response.setText(circleListInfo.comments);
		holder.mTv_collection.setText(circleListInfo.collects);

		try {

			// The current time is formatted and parsed back so both dates pass through the same
			// pattern. If publishTime does not match, the ParseException skips every time label
			// below and leaves mTv_time unchanged.
			String curTime = AbDateUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date curDate = formatter.parse(curTime);
			Date publisherDate = formatter.parse(circleListInfo.publishTime);
			int day = AbDateUtil.getOffectDay(curDate.getTime(),
					publisherDate.getTime());

			holder.mTv_time.setText(circleListInfo.publishTime);
			// The day offset picks the label: 1 gives yesterday, 2 to 30 gives days ago, and 45
			// gives 45 / 30 = 1 month ago by integer division; 0 or less falls through to the hour
			// check.
			if (day > 0) { // 超过一天

				if (day == 1) { // 昨天
					holder.mTv_time.setText("昨天");
				} else if (day > 30) {// 大于30天 显示月份
					holder.mTv_time.setText(day / 30 + "月前");
				} else { // 显示天
					holder.mTv_time.setText(day + "天前");
				}
			} else {
				// Reuses day to hold the hour offset: 1 or more shows hours. Otherwise the minute
				// offset is tried, and 0 or less shows the just-now label.
				day = AbDateUtil.getOffectHour(curDate.getTime(),
						publisherDate.getTime());
				if (day >= 1) { // 显示小时
					holder.mTv_time.setText(day + "小时前");
				} else { // 小时以内显示分钟
					int min = AbDateUtil.getOffectMinutes(curDate.getTime(),
							publisherDate.getTime());
					if (min > 0) {
						holder.mTv_time.setText(min + "分钟前");
					} else {
						holder.mTv_time.setText("刚刚");
					}
				}
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Null or empty images selects the text icon; any image selects the image icon.
		if (circleListInfo.images == null
				|| circleListInfo.images.size() == 0) {
			holder.mIv_icon.setImageResource(R.drawable.text_icon_default);

			holder.mTv_content.setText(circleListInfo.content);
		} else {
			holder.mIv_icon.setImageResource(R.drawable.img_icon_default);
		}
		// The listener captures the bound position, so a click reports the index this row had when
		// it was last bound.
		holder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickListener.onItemClick(position);
			}
		});

	}

	@Override
	public CircleHolder onCreateViewHolder(ViewGroup parent, int type) {
		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_circlelist, null);
		CircleHolder holder = new CircleHolder(v);
		return holder;
	}

	/**
	 * Looks up the row's child views once at creation, so binding only sets their contents.
	 */
	public class CircleHolder extends RecyclerView.ViewHolder {
		public TextView mTv_title;
		public TextView mTv_time;
		public TextView mTv_collection;
		public TextView mTv_response;
		public TextView mTv_content;
		public ImageView mIv_icon;
		public TextView mTv_name;
		public ImageView mIv_img;

		public CircleHolder(View v) {
			super(v);
			mIv_icon = (ImageView) v.findViewById(R.id.iv_icon);
			mTv_title = (TextView) v.findViewById(R.id.tv_title);
			mTv_time = (TextView) v.findViewById(R.id.tv_time);
			mTv_collection = (TextView) v.findViewById(R.id.tv_collection);
			mTv_response = (TextView) v.findViewById(R.id.tv_response);
			mTv_content = (TextView) v.findViewById(R.id.tv_content);
			mIv_img = (ImageView) v.findViewById(R.id.iv_img);
			mTv_name = (TextView) v.findViewById(R.id.tv_name);
		}

	}
}
