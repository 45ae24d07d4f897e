/*
 * Shows team members with a name, appraisal text and an average-score rating bar, plus a rating
 * action. Each Team's appraisalFlag sets the action's label and whether it is enabled. Taps on the
 * action go back through onItemClick with the bound position, and the caller owns the data list.
 */
package com.dormenex.ttjz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sellalin.base.callback.OnAdapterWidgetClickLitener;
import com.dormenex.ttjz.R;
import com.dormenex.ttjz.entity.Team;

import java.util.List;

public class TeamAdapter extends RecyclerView.Adapter<TeamAdapter.TeamHolder> {

    private Context context;
    private List<Team> data;
    private OnAdapterWidgetClickLitener clickLitener;

    public TeamAdapter(Context context, List<Team> data, OnAdapterWidgetClickLitener clickLitener) {
        this.context = context;
        this.data = data;
        this.clickLitener = clickLitener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(TeamHolder holder, final int position) {
        Team team = data.get(position);
        holder.mTv_name.setText(team.userName);
        holder.mTv_appraise.setText(team.appraise);
        // Only flag 1 means the member can still be rated. Any other value, such as 0, shows the
        // already-rated label and disables the action. A disabled view does not fire its click
        // listener on touch, so the listener below reaches the caller only for flag 1 rows.
        if (team.appraisalFlag == 1) {
            holder.mTv_to_rating.setText("我要点评");
            holder.mTv_to_rating.setEnabled(true);
        } else {
            holder.mTv_to_rating.setText("已评价");
            holder.mTv_to_rating.setEnabled(false);
        }
        // averageScore is cast to float for the RatingBar. How many stars it fills depends on the
        // bar's step size and star count in the layout.
        holder.mRb_averageScore.setRating((float) (team.averageScore));
        holder.mTv_to_rating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickLitener.onItemClick(position);
            }
        });
    }

    @Override
    public TeamHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team, null);
        return new TeamHolder(v);
    }

    public class TeamHolder extends RecyclerView.ViewHolder {
        private TextView mTv_name;
        private RatingBar mRb_averageScore;
        private TextView mTv_appraise;
        private TextView mTv_to_rating;

        public TeamHolder(View v) {
            super(v);
            mTv_name = (TextView) v.findViewById(R.id.tv_name);
            mRb_averageScore = (RatingBar) v.findViewById(R.id.rb_averageScore);
            mTv_appraise = (TextView) v.findViewById(R.id.tv_appraise);
            mTv_to_rating = (TextView) v.findViewById(R.id.tv_to_rating);
        }
    }
}
