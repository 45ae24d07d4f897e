/*
 * Wraps one statically held Netroid RequestQueue behind a lazily created singleton, and uses it to
 * post JSON and download files. getInstance creates the queue on first use. postJson and downFile
 * queue requests tagged "obj" and turn Netroid Listener events into HttpCallBack calls, and
 * cancelAll cancels everything with that tag. onStart runs synchronously before each request is
 * queued; success or failure, then finish, arrive later through the listener.
 */
package com.sellalin.base.util;

import android.annotation.SuppressLint;
import android.content.Context;

import com.ab.util.AbLogUtil;
import com.ab.util.AbToastUtil;
import com.sellalin.base.DBApplication;
import com.sellalin.base.callback.HttpCallBack;
import com.duowan.mobile.example.netroid.netroid.Netroid;
import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.RequestQueue;
import com.duowan.mobile.netroid.request.FileDownloadRequest;
import com.duowan.mobile.netroid.request.JsonObjectRequest;
import com.duowan.mobile.netroid.toolbox.FileDownloader;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class HttpUtil
{

	private static HttpUtil mHttpUtil;
	private static Context context;
	private static RequestQueue mQueue;
	private FileDownloader mDownloder;

	private HttpUtil(Context context)
	{
		HttpUtil.context = context;
	}

	public static HttpUtil getInstance(Context context)
	{
		// The context from the first call is kept and later calls reuse it; only setContext
		// replaces the context used for toasts and for a lazily built queue.
		if (mHttpUtil == null)
		{
			mHttpUtil = new HttpUtil(context);
		}

		if (mQueue == null)
		{
			mQueue = Netroid.newRequestQueue(context, null);
		}

		return mHttpUtil;
	}

	public static void setContext(Context cont)
	{
		context = cont;
	}

	public void postJson(final String url, JSONObject jsonObject, final HttpCallBack httpCallBack)
	{

		if (DBApplication.DEBUG)
		{
			// Logs the whole request body when DEBUG is on; a null jsonObject throws here.
			AbLogUtil.e("-jsonObject--", jsonObject.toString());
		}

		httpCallBack.onStart();
		JsonObjectRequest request = new JsonObjectRequest(url, jsonObject, new Listener<JSONObject>()
		{

			@Override
			public void onSuccess(JSONObject response)
			{
				if (DBApplication.DEBUG)
				{
					AbLogUtil.e("-onSuccess--", response.toString());
				}
				httpCallBack.onSuccess(response.toString());
			}

			@Override
			public void onError(NetroidError error)
			{
				super.onError(error);
				httpCallBack.onFailed(error);
				// On failure, a toast is shown through the static context as well as the caller's
				// onFailed.
				AbToastUtil.showToast(context, "请求失败...");
			}

			@Override
			public void onFinish()
			{
				super.onFinish();
				httpCallBack.onFinish();
			}

			@Override
			public void onProgressChange(long fileSize, long downloadedSize)
			{
				super.onProgressChange(fileSize, downloadedSize);
				// Netroid passes (fileSize, downloadedSize), while HttpCallBack expects
				// (completeSize, totalSize), so the order is swapped here.
				httpCallBack.onProgress(downloadedSize, fileSize);
			}
		});

		request.setCacheExpireTime(TimeUnit.MINUTES, 1);
		request.addHeader("HeaderTest", "11");
		// The shared tag lets cancelAll cancel JSON and download requests together.
		request.setTag("obj");
		mQueue.add(request);
	}

	public void downFile(final String url, final String path, final HttpCallBack httpCallBack)
	{
		if (mDownloder == null)
		{
			if (mQueue == null)
			{
				mQueue = Netroid.newRequestQueue(context, null);
			}
			// Built once and reused; the 1 limits the downloader to one running task, so further
			// downloads wait their turn.
			mDownloder = new FileDownloader(mQueue, 1)
			{
				@Override
				public FileDownloadRequest buildRequest(String storeFilePath, String url)
				{
					FileDownloadRequest downloadRequest = new FileDownloadRequest(storeFilePath, url)
					{
						@Override
						public void prepare()
						{
							this.addHeader("Accept-Encoding", "identity"); // 设置下载文件不用GZip
							super.prepare();
						}
					};

					downloadRequest.setTag("obj");
					return downloadRequest;
				}
			};
		}
		httpCallBack.onStart();
		mDownloder.add(path, url, new Listener<Void>()
		{

			@Override
			public void onError(NetroidError error)
			{
				super.onError(error);
				httpCallBack.onFailed(error);
			}

			@Override
			public void onFinish()
			{
				super.onFinish();
				httpCallBack.onFinish();
			}

			@Override
			public void onProgressChange(long fileSize, long downloadedSize)
			{
				super.onProgressChange(fileSize, downloadedSize);
				httpCallBack.onProgress(downloadedSize, fileSize);
			}

			@Override
			public void onSuccess(Void response)
			{
				// A Void response has no body, so a fixed "success" string is passed on.
				httpCallBack.onSuccess("success");
			}
		});
	}

	public void cancelAll()
	{
		// mQueue is non-null here because instances come only from getInstance, which creates the
		// queue.
		mQueue.cancelAll("obj");
	}
}
