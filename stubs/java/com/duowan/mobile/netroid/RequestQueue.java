// Stand-in for Netroid (com.duowan.mobile.netroid), which no registry here serves: runs the added
// requests on a pool of worker threads; cancelAll(tag) cancels those with that tag.
package com.duowan.mobile.netroid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class RequestQueue {

	private final ExecutorService mExecutor;
	private final Set<Request<?>> mCurrent = Collections.synchronizedSet(new HashSet<Request<?>>());

	/**
	 * Worker threads start on demand here, so no start() call is needed, unlike Netroid's queue.
	 */
	public RequestQueue(int threadPoolSize) {
		mExecutor = Executors.newFixedThreadPool(threadPoolSize, new ThreadFactory() {
			private int mCount;

			@Override
			public synchronized Thread newThread(Runnable r) {
				Thread t = new Thread(r, "netroid-" + (++mCount));
				t.setDaemon(true);
				return t;
			}
		});
	}

	public Request add(final Request request) {
		mCurrent.add(request);
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					request.execute();
				} finally {
					mCurrent.remove(request);
				}
			}
		});
		return request;
	}

	/**
	 * A null tag throws NullPointerException here; Netroid, like Volley, throws
	 * IllegalArgumentException.
	 */
	public void cancelAll(Object tag) {
		List<Request<?>> current;
		synchronized (mCurrent) {
			current = new ArrayList<Request<?>>(mCurrent);
		}
		for (Request<?> request : current) {
			if (tag.equals(request.getTag())) {
				request.cancel();
			}
		}
	}
}
