// Stand-in for AndBase's AbFileUtil (com.ab.util), which no registry here serves: creates the app's
// root folder and gives its absolute path.
package com.ab.util;

import android.os.Environment;

import java.io.File;

public class AbFileUtil {

	/** Makes the folder name on external storage (if absent) and returns its path. */
	public static String createRootFile(String name) {
		File dir = new File(Environment.getExternalStorageDirectory(), name);
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}
