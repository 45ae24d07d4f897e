// Stand-in for the helper of Netroid's sample app (com.duowan.mobile.example.netroid.netroid), which
// no registry here serves: builds a started RequestQueue. Only a null cache is ever passed, and the
// stand-in queue has no cache, so the parameter is not used.
package com.duowan.mobile.example.netroid.netroid;

import android.content.Context;

import com.duowan.mobile.netroid.RequestQueue;

public class Netroid {

	private static final int THREAD_POOL_SIZE = 4;

	public static RequestQueue newRequestQueue(Context context, Object cache) {
		return new RequestQueue(THREAD_POOL_SIZE);
	}
}
