/*
 * Shows decoration projects as an expandable list. Each DecorateList entry is a group whose header
 * shows its title and whose single child shows the contact, area and budget details. The child row
 * carries three buttons that start the complaint, team and task screens, passing the entry's id
 * (and, for the first two, its title as "name"). Group ids come from the entry id, which is what
 * hasStableIds reports on. Views are inflated anew on every call rather than reused from
 * convertView.
 */
package com.dormenex.ttjz.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormenex.ttjz.R;
import com.dormenex.ttjz.activity.AddComplainActivity;
import com.dormenex.ttjz.activity.DecorationTaskActivity;
import com.dormenex.ttjz.activity.TeamActivity;
import com.dormenex.ttjz.entity.DecorateList;

import java.util.List;

public class DecorationListAdapter extends BaseExpandableListAdapter{
	private Context context;
	private List<DecorateList> listData;

	public DecorationListAdapter(Context context, List<DecorateList> listData) {
		this.context = context;
		this.listData = listData;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// The entry id doubles as the group id; since hasStableIds returns true, each entry needs
		// a distinct id.
		return listData.get(groupPosition).id;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_mydecorate_title, null);
		TextView tv_name = (TextView)view.findViewById(R.id.tv_title);
		ImageView iv_icon = (ImageView)view.findViewById(R.id.iv_icon);
		RelativeLayout layout_bg = (RelativeLayout) view.findViewById(R.id.layout_bg);
		
		tv_name.setText(listData.get(groupPosition).title);
		// Open groups get the selected background and a down arrow; closed groups get the normal
		// background and a right arrow.
		if(isExpanded) {
			layout_bg.setBackgroundResource(R.drawable.decoration_list_s);
			iv_icon.setImageResource(R.drawable.narrow_large_down_default);
		} else {
			layout_bg.setBackgroundResource(R.drawable.decoration_list_n);
			iv_icon.setImageResource(R.drawable.narrow_large_right_default);
		}
		return view;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_mydecorate, null);
		TextView tv_name = (TextView)view.findViewById(R.id.tv_name);
		TextView tv_phone = (TextView)view.findViewById(R.id.tv_phone);
		TextView tv_acreage = (TextView)view.findViewById(R.id.tv_acreage);
		TextView tv_budget = (TextView)view.findViewById(R.id.tv_budget);
		Button btn_complaint = (Button)view.findViewById(R.id.btn_complaint);
		Button btn_team = (Button)view.findViewById(R.id.btn_team);
		Button btn_search_task = (Button)view.findViewById(R.id.btn_search_task);
		
		tv_name.setText(listData.get(groupPosition).name);
		tv_phone.setText(listData.get(groupPosition).phone);
		tv_acreage.setText(listData.get(groupPosition).acreage);
		tv_budget.setText(listData.get(groupPosition).budgetName);
		// Each click handler reads listData at click time through the captured groupPosition, so
		// it uses whatever entry holds that index then.
		btn_complaint.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AddComplainActivity.class);
				intent.putExtra("id", listData.get(groupPosition).id);
				intent.putExtra("name", listData.get(groupPosition).title);
				context.startActivity(intent);
			}
		});
		btn_team.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, TeamActivity.class);
				intent.putExtra("id", listData.get(groupPosition).id);
				intent.putExtra("name", listData.get(groupPosition).title);
				context.startActivity(intent);
			}
		});
		btn_search_task.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, DecorationTaskActivity.class);
				// The task screen receives only the id, unlike the two buttons above, which also
				// pass the title as name.
				intent.putExtra("id", listData.get(groupPosition).id);;
				context.startActivity(intent);
			}
		});
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public int getGroupCount() {
		return listData.size();
	}

}
