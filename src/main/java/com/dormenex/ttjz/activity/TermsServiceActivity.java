/*
 * Shows the static terms-of-service layout under a toolbar; there is no logic beyond setting the
 * content view.
 */
package com.dormenex.ttjz.activity;

import android.os.Bundle;

import com.dormenex.ttjz.R;
import com.dormenex.ttjz.base.BaseActivity;

public class TermsServiceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_service);
        initToolBar(" 服务条款", 1, null);
    }
}
