/*
 * Shows a saved rights record as read-only text. The RightsContent passed as the "rights"
 * serializable extra fills five text views, and its images list feeds a RightsPicAdapter shown in
 * a NoScrollGridView.
 */
package com.dormenex.ttjz.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.sellalin.base.widget.NoScrollGridView;
import com.dormenex.ttjz.R;
import com.dormenex.ttjz.adapter.RightsPicAdapter;
import com.dormenex.ttjz.base.BaseActivity;
import com.dormenex.ttjz.entity.RightsContent;

public class RightsContentActivity extends BaseActivity
{
    private RightsContent mRightsContent;

    private TextView mEt_name;
    private TextView mEt_phone;
    private TextView mTv_order;
    private TextView mEt_cause;
    private TextView mEt_demand;
    private NoScrollGridView mGv_pic;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rightscontent);
        // Read before initView, which uses its fields directly, so callers must always supply this
        // extra.
        mRightsContent = (RightsContent) getIntent().getSerializableExtra("rights");
        initView();
    }

    private void initView()
    {
        initToolBar("记录详情", 1, null);
        mEt_name = (TextView) findViewById(R.id.et_name);
        mEt_phone = (TextView) findViewById(R.id.et_phone);
        mTv_order = (TextView) findViewById(R.id.tv_order);
        mEt_cause = (TextView) findViewById(R.id.et_cause);
        mEt_demand = (TextView) findViewById(R.id.et_demand);
        mGv_pic = (NoScrollGridView) findViewById(R.id.gv_pic);

        mEt_name.setText(mRightsContent.name);
        mEt_phone.setText(mRightsContent.phone);
        mTv_order.setText(mRightsContent.orderName);
        mEt_cause.setText(mRightsContent.cause);
        mEt_demand.setText(mRightsContent.demand);
        // The adapter gets the record's image list as it is, and the grid shows whatever that list
        // holds.
        mGv_pic.setAdapter(new RightsPicAdapter(context, mRightsContent.images));
    }
}
