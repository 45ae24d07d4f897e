// Stand-in for Netroid (com.duowan.mobile.netroid), which no registry here serves: a request run by
// RequestQueue on a worker thread over HttpURLConnection, its outcome handed to the Listener on the
// main thread. There is no response cache, so the cache expiry time is only kept.
package com.duowan.mobile.netroid;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public abstract class Request<T> {

	private static final int TIMEOUT_MS = 15000;
	private static Handler sMainHandler;

	private final String mUrl;
	private final Map<String, String> mHeaders = new LinkedHashMap<String, String>();
	private Listener<T> mListener;
	private Object mTag;
	private long mCacheExpireTime;
	private volatile boolean mCanceled;

	protected Request(String url, Listener<T> listener) {
		mUrl = url;
		mListener = listener;
	}

	public String getUrl() {
		return mUrl;
	}

	public final void addHeader(String name, String value) {
		mHeaders.put(name, value);
	}

	public void setTag(Object tag) {
		mTag = tag;
	}

	public Object getTag() {
		return mTag;
	}

	public void setListener(Listener<T> listener) {
		mListener = listener;
	}

	public void setCacheExpireTime(TimeUnit unit, int amount) {
		mCacheExpireTime = unit.toMillis(amount);
	}

	public void cancel() {
		mCanceled = true;
	}

	public boolean isCanceled() {
		return mCanceled;
	}

	/** Called on the worker thread just before the request goes out; subclasses add headers here. */
	public void prepare() {
	}

	/** Does the network work on the worker thread and returns the result. */
	protected abstract T perform() throws IOException, NetroidError;

	/** Opens a connection to the url with the added headers. */
	protected HttpURLConnection openConnection(String method) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
		connection.setRequestMethod(method);
		connection.setConnectTimeout(TIMEOUT_MS);
		connection.setReadTimeout(TIMEOUT_MS);
		for (Map.Entry<String, String> header : mHeaders.entrySet()) {
			connection.setRequestProperty(header.getKey(), header.getValue());
		}
		return connection;
	}

	/** Throws unless the answer's status is 2xx. */
	protected static void checkStatus(HttpURLConnection connection) throws IOException, NetroidError {
		int code = connection.getResponseCode();
		if (code < 200 || code >= 300) {
			throw new NetroidError("HTTP " + code + " " + connection.getResponseMessage());
		}
	}

	protected static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	protected void deliverProgress(final long fileSize, final long downloadedSize) {
		final Listener<T> listener = mListener;
		if (listener == null || mCanceled) {
			return;
		}
		mainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (!mCanceled) {
					listener.onProgressChange(fileSize, downloadedSize);
				}
			}
		});
	}

	/** Run by the queue's worker thread. */
	void execute() {
		T result = null;
		NetroidError error = null;
		if (!mCanceled) {
			try {
				prepare();
				result = perform();
			} catch (NetroidError e) {
				error = e;
			} catch (IOException e) {
				error = new NetroidError(e);
			} catch (RuntimeException e) {
				error = new NetroidError(e);
			}
		}
		final Listener<T> listener = mListener;
		if (listener == null) {
			return;
		}
		final T r = result;
		final NetroidError err = error;
		mainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (!mCanceled) {
					if (err == null) {
						listener.onSuccess(r);
					} else {
						listener.onError(err);
					}
				}
				listener.onFinish();
			}
		});
	}

	private static synchronized Handler mainHandler() {
		if (sMainHandler == null) {
			sMainHandler = new Handler(Looper.getMainLooper());
		}
		return sMainHandler;
	}
}
