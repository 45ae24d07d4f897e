/*
 * Shows the result of an automatic quote passed in as the Serializable "quote" extra: city, area,
 * house type, style, and the two costs prefixed with "￥". The extra is read in onCreate before
 * initView, because initView reads its fields directly.
 */
package com.dormenex.ttjz.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dormenex.ttjz.R;
import com.dormenex.ttjz.base.BaseActivity;
import com.dormenex.ttjz.entity.AutoQuote;

/**
 * 显示报价结果
 */
public class QuoteResultActivity extends BaseActivity {
    private TextView mTv_city;

    private TextView mTv_are;

    private TextView mTv_house_type;

    private TextView mTv_style;

    private TextView mTv_emptyCost;

    private TextView mTv_fullCost;

    private AutoQuote info;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quote_result);
        // The extra is cast to AutoQuote, so the caller must store an AutoQuote under "quote".
        info = (AutoQuote) getIntent().getSerializableExtra("quote");
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        initToolBar("报价结果", 1, null);
        mTv_city = (TextView) findViewById(R.id.tv_city);
        mTv_are = (TextView) findViewById(R.id.tv_are);
        mTv_house_type = (TextView) findViewById(R.id.tv_house_type);
        mTv_style = (TextView) findViewById(R.id.tv_style);
        mTv_emptyCost = (TextView) findViewById(R.id.tv_emptyCost);
        mTv_fullCost = (TextView) findViewById(R.id.tv_fullCost);

        mTv_city.setText(info.cityName);
        mTv_are.setText(info.acreage);
        mTv_house_type.setText(info.houseTypeName);
        mTv_style.setText(info.styleName);
        // Each cost is concatenated after "￥" to produce the displayed text.
        mTv_emptyCost.setText("￥"+info.emptyCost);
        mTv_fullCost.setText("￥"+info.fullCost);
    }

}
