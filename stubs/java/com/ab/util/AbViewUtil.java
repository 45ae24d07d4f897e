// Stand-in for AndBase's AbViewUtil (com.ab.util), which no registry here serves: the status bar
// height that the toolbars add to their own.
package com.ab.util;

import android.app.Activity;
import android.content.res.Resources;

public class AbViewUtil {

	/** Status bar height in pixels, as the system's resources give it (0 when they have none). */
	public static int getStatusHeight(Activity activity) {
		Resources res = activity.getResources();
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}
}
