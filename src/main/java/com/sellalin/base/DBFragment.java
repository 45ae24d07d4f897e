/*
 * Base support-library fragment that mirrors DBActivity. onCreate takes its context, activity and
 * application from the host activity, gets the shared Gson and HttpUtil instances and registers
 * with the default event bus; onDestroy unregisters it.
 */
package com.sellalin.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.sellalin.base.util.GsonUtil;
import com.sellalin.base.util.HttpUtil;
import com.google.gson.Gson;

import org.simple.eventbus.EventBus;

public class DBFragment extends Fragment implements View.OnClickListener {

	protected Context context;
	protected Activity self;
	protected DBApplication mApplication;
	protected Gson mGson = null;
	protected HttpUtil mHttpUtil = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = getActivity();
		self = getActivity();
		// getActivity() must be non-null here, which holds once the fragment is attached.
		mApplication = (DBApplication) getActivity().getApplication();
		mGson = GsonUtil.getInstance().getGson();
		mHttpUtil = HttpUtil.getInstance(context);
		EventBus.getDefault().register(this);
	}
	
	@Override
	public void onClick(View v) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
