// Stand-in for AndBase's AbLogUtil (com.ab.util), which no registry here serves: error-level log.
package com.ab.util;

import android.util.Log;

public class AbLogUtil {

	public static void e(String tag, String message) {
		Log.e(tag, message);
	}
}
