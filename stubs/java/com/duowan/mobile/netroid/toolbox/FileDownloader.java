// Stand-in for Netroid (com.duowan.mobile.netroid), which no registry here serves: hands downloads to
// the queue, at most parallelTaskCount at a time; the others wait their turn.
package com.duowan.mobile.netroid.toolbox;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.RequestQueue;
import com.duowan.mobile.netroid.request.FileDownloadRequest;

import java.util.LinkedList;

public class FileDownloader {

	private final RequestQueue mQueue;
	private final int mParallelTaskCount;
	private final LinkedList<FileDownloadRequest> mWaiting = new LinkedList<FileDownloadRequest>();
	private int mRunning;

	public FileDownloader(RequestQueue queue, int parallelTaskCount) {
		mQueue = queue;
		mParallelTaskCount = parallelTaskCount;
	}

	public FileDownloadRequest buildRequest(String storeFilePath, String url) {
		return new FileDownloadRequest(storeFilePath, url);
	}

	/**
	 * Returns the request itself; Netroid returns a DownloadController with pause, resume and
	 * discard.
	 */
	public FileDownloadRequest add(String storeFilePath, String url, final Listener<Void> listener) {
		FileDownloadRequest request = buildRequest(storeFilePath, url);
		request.setListener(new Listener<Void>() {
			@Override
			public void onSuccess(Void response) {
				listener.onSuccess(response);
			}

			@Override
			public void onError(NetroidError error) {
				listener.onError(error);
			}

			@Override
			public void onProgressChange(long fileSize, long downloadedSize) {
				listener.onProgressChange(fileSize, downloadedSize);
			}

			@Override
			public void onFinish() {
				listener.onFinish();
				synchronized (FileDownloader.this) {
					mRunning--;
				}
				startWaiting();
			}
		});
		synchronized (this) {
			mWaiting.add(request);
		}
		startWaiting();
		return request;
	}

	private void startWaiting() {
		while (true) {
			FileDownloadRequest next;
			synchronized (this) {
				if (mRunning >= mParallelTaskCount || mWaiting.isEmpty()) {
					return;
				}
				next = mWaiting.poll();
				mRunning++;
			}
			mQueue.add(next);
		}
	}
}
