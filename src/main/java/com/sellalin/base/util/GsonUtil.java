/*
 * Lazily creates one shared Gson; getInstance is synchronized so concurrent first calls still
 * build only one.
 */
package com.sellalin.base.util;

import com.google.gson.Gson;

/**
 * One Gson shared by the whole app.
 */
public class GsonUtil
{

	private static GsonUtil mGsonUtil;
	private Gson mGson;

	private GsonUtil()
	{
		mGson = new Gson();
	}

	public static synchronized GsonUtil getInstance()
	{
		if (mGsonUtil == null)
		{
			mGsonUtil = new GsonUtil();
		}
		return mGsonUtil;
	}

	public Gson getGson()
	{
		return mGson;
	}
}
