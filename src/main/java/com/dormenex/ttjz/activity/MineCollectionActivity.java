/*
 * Shows the shared common layout with a toolbar titled 我的收藏, and nothing else.
 */
package com.dormenex.ttjz.activity;

import android.os.Bundle;

import com.dormenex.ttjz.R;
import com.dormenex.ttjz.base.BaseActivity;

public class MineCollectionActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common);
		initToolBar("我的收藏", 1, null);
	}
}
