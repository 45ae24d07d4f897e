/*
 * Lists RightsContent entries, each showing an order name and a cause, with one button per row.
 * Only the button reports clicks, passing the bound position to onItemClick. The list is read by
 * reference on every bind.
 */
package com.dormenex.ttjz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sellalin.base.callback.OnAdapterWidgetClickLitener;
import com.dormenex.ttjz.R;
import com.dormenex.ttjz.entity.RightsContent;

import java.util.List;

public class RightAdapter extends RecyclerView.Adapter<RightAdapter.Rightholder> {

    private Context context;
    /**
     * The caller owns this list. Its size drives getItemCount, and each bind reads the entry at
     * the bound position.
     */
    private List<RightsContent> datas;
    private OnAdapterWidgetClickLitener clickLitener;

    public RightAdapter(Context context, List<RightsContent> datas, OnAdapterWidgetClickLitener clickLitener) {
        this.context = context;
        this.datas = datas;
        this.clickLitener = clickLitener;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public void onBindViewHolder(Rightholder holder, final int position) {
        RightsContent rightsContent = datas.get(position);
        holder.tv_order_name.setText(rightsContent.orderName);
        holder.tv_cause.setText(rightsContent.cause);
        // A new listener replaces the old one each time a recycled holder is rebound, so the
        // button always reports the position of its latest bind.
        holder.btn_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickLitener.onItemClick(position);
            }
        });
    }

    @Override
    public Rightholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rights, null);
        Rightholder rightholder = new Rightholder(v);
        return rightholder;
    }

    public class Rightholder extends RecyclerView.ViewHolder {
        public TextView tv_order_name;
        public TextView tv_cause;
        public Button btn_content;

        public Rightholder(View v) {
            super(v);
            tv_order_name = (TextView) v.findViewById(R.id.tv_order_name);
            tv_cause = (TextView) v.findViewById(R.id.tv_cause);
            btn_content = (Button) v.findViewById(R.id.btn_content);
        }
    }
}
