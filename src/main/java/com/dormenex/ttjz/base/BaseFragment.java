/*
 * Base fragment that gives every subclass a SessionHttpUtil from getInstance, ready from onCreate
 * onwards; before that the field is null.
 */
package com.dormenex.ttjz.base;

import android.os.Bundle;

import com.sellalin.base.DBFragment;

/**
 * 碎片基类
 */
public class BaseFragment extends DBFragment {

    protected SessionHttpUtil mSessionHttpUtil = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, which fills in context; onCreateView can use it.
        mSessionHttpUtil = SessionHttpUtil.getInstance(context);
    }
}
