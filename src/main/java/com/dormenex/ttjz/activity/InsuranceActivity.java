/*
 * Shows the 装修保险 screen: inflates activity_insurance, then sets up the base class toolbar with
 * that title.
 */
package com.dormenex.ttjz.activity;

import android.os.Bundle;

import com.dormenex.ttjz.R;
import com.dormenex.ttjz.base.BaseActivity;

public class InsuranceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance);
        initToolBar("装修保险", 1, null);
    }
}
