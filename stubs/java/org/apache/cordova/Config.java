// Stand-in for Apache Cordova 2.x's Config (org.apache.cordova), which no registry here serves in
// this package layout: the stand-in CordovaWebView has no plugins or access rules to configure.
package org.apache.cordova;

import android.app.Activity;

public class Config {

	/**
	 * Reads no config.xml, unlike Cordova.
	 */
	public static void init(Activity activity) {
	}
}
