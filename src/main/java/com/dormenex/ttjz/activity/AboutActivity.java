/*
 * Shows the about screen: inflates activity_about, then sets up the base class toolbar with the
 * title 关于我们.
 */
package com.dormenex.ttjz.activity;

import android.os.Bundle;

import com.dormenex.ttjz.R;
import com.dormenex.ttjz.base.BaseActivity;

public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initToolBar("关于我们", 1, null);
    }
}
