/*
 * Base activity for swipe-back screens. onCreate fills the shared fields that subclasses use, adds
 * the activity to the application's list and registers it with the default event bus; onDestroy
 * unregisters it. Subclasses must call super.onCreate before they use context, mGson or mHttpUtil.
 */
package com.sellalin.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.sellalin.base.util.GsonUtil;
import com.sellalin.base.util.HttpUtil;
import com.google.gson.Gson;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.simple.eventbus.EventBus;

public class DBActivity extends SwipeBackActivity implements
		View.OnClickListener {

    protected SwipeBackLayout mSwipeBackLayout;
	protected Context context;
	protected Activity self;
	protected DBApplication mApplication;
	protected Gson mGson = null;
	protected HttpUtil mHttpUtil = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		self = this;
		// The cast needs the manifest's application class to be DBApplication; otherwise it throws
		// ClassCastException.
		mApplication = (DBApplication) getApplication();
		mApplication.addActivity(self);
		mGson = GsonUtil.getInstance().getGson();
		EventBus.getDefault().register(context);
		mHttpUtil = HttpUtil.getInstance(context);
		mSwipeBackLayout = getSwipeBackLayout();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
