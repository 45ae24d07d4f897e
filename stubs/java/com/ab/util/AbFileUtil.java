// Stand-in for AndBase's AbFileUtil (com.ab.util), which no registry here serves: creates the app's
// root folder and gives its absolute path.
package com.ab.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class AbFileUtil {

	/**
	 * The folder name on external storage; where that cannot be made, the folder name inside this
	 * process's own data folder (/data/data/<package>/files). Returns the path of the folder made.
	 */
	public static String createRootFile(String name) {
		File dir = new File(Environment.getExternalStorageDirectory(), name);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			dir = new File(Environment.getDataDirectory(), "data/" + processName() + "/files/" + name);
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/** The app's main process is named after its package. */
	private static String processName() {
		try {
			FileInputStream in = new FileInputStream("/proc/self/cmdline");
			try {
				byte[] buffer = new byte[256];
				int n = in.read(buffer);
				int end = 0;
				while (end < n && buffer[end] != 0) {
					end++;
				}
				return new String(buffer, 0, end, "UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return "";
		}
	}
}
