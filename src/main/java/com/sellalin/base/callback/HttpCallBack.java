package com.sellalin.base.callback;

import com.duowan.mobile.netroid.NetroidError;

public abstract class HttpCallBack {

	public abstract void onSuccess(String object);

	public abstract void onFailed(NetroidError error);

	public abstract void onStart();

	/**
	 * HttpUtil passes the downloaded bytes as progress and the total file size as current.
	 */
	public void onProgress(long progress, long current) {
	}

	public abstract void onFinish();

}
