package com.sellalin.base.callback;

import com.duowan.mobile.netroid.NetroidError;

public abstract class HttpCallBack {

	public abstract void onSuccess(String object);

	public abstract void onFailed(NetroidError error);

	public abstract void onStart();

	/**
	 * HttpUtil passes the downloaded bytes and the total file size.
	 */
	public void onProgress(long completeSize, long totalSize) {
	}

	public abstract void onFinish();

}
