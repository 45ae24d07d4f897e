/*
 * Lists floors by name in a RecyclerView and forwards row clicks to the supplied listener with the
 * position captured at bind time. The list is kept by reference, not copied, so changes the caller
 * makes to it show once the adapter is notified.
 */
package com.dormenex.ttjz.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellalin.base.callback.OnAdapterWidgetClickLitener;
import com.dormenex.ttjz.R;
import com.dormenex.ttjz.entity.FloorData;

import java.util.List;

public class FloorAdapter extends RecyclerView.Adapter<FloorAdapter.Floorholder> {
	private List<FloorData> mFloorInfo;
	private OnAdapterWidgetClickLitener clickListener;

	public FloorAdapter(List<FloorData> floor, OnAdapterWidgetClickLitener clickListener) {
		mFloorInfo = floor;
		this.clickListener = clickListener;
	}

	@Override
	public int getItemCount() {
		return mFloorInfo.size();
	}

	@Override
	public void onBindViewHolder(Floorholder holder, final int position) {
		holder.tv_floor_name.setText(mFloorInfo.get(position).name);

		// The listener is reattached on each bind, so the captured position matches the row's
		// current contents.
		holder.itemView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				clickListener.onItemClick(position);
			}
			
		});

	}

	@Override
	public Floorholder onCreateViewHolder(ViewGroup parent, int type) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_floor, null);
		Floorholder holder = new Floorholder(v);
		return holder;
	}

	public class Floorholder extends RecyclerView.ViewHolder {
		public TextView tv_floor_name;

		/**
		 * Finds the name view once, so binding only sets its text.
		 */
		public Floorholder(View v) {
			super(v);
			tv_floor_name = (TextView) v.findViewById(R.id.tv_floor_name);
		}

	}
}
