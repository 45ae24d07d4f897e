// Stand-in for Netroid (com.duowan.mobile.netroid), which no registry here serves: the callbacks of
// a request, all called on the main thread; onFinish comes last, after success, error or cancel.
package com.duowan.mobile.netroid;

/**
 * No onCancel here, unlike Netroid; cancelling gives only onFinish.
 */
public abstract class Listener<T> {

	public abstract void onSuccess(T response);

	public void onError(NetroidError error) {
	}

	public void onFinish() {
	}

	/** Download progress in bytes; fileSize is the length the server announced. */
	public void onProgressChange(long fileSize, long downloadedSize) {
	}
}
