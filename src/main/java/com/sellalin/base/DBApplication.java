/*
 * Application class that keeps a list of open activities, stores the screen metrics in a static
 * field and sets up the global image loader at startup. onCreate must run before addActivity or
 * initImageLoader, because both depend on the list and on dm, which it sets.
 */
package com.sellalin.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class DBApplication extends Application {

	public static boolean DEBUG = true;
	public static DisplayMetrics dm;
	public List<Activity> activityLists;
	@Override
	public void onCreate() {
		super.onCreate();
		activityLists = new ArrayList<Activity>();
		// dm is set before initImageLoader because the cache sizes are read from its pixel width
		// and height.
		dm = getApplicationContext().getResources().getDisplayMetrics();
		initImageLoader(this);
	}

	public void initImageLoader(Context context) 
	{
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
		.memoryCacheExtraOptions(dm.widthPixels, dm.heightPixels)
		.diskCacheExtraOptions(dm.widthPixels, dm.heightPixels, null)
		.build();
		ImageLoader.getInstance().init(config);
	}
	
	public void addActivity(Activity ac)
	{
		activityLists.add(ac);
	}
	
	public void removeActivity(Activity ac)
	{
		activityLists.remove(ac);
	}
	
	public void colseAllActivity()
	{
		// Finishes each listed activity that is still open; the entries stay in the list.
		for (int i = 0; i < activityLists.size(); i++) 
		{
			if (activityLists.get(i) != null && !activityLists.get(i).isFinishing()) 
			{
				activityLists.get(i).finish();
			}
		}
	}
}
