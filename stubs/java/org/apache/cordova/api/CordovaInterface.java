// Stand-in for Apache Cordova 2.x's CordovaInterface (org.apache.cordova.api), which no registry
// here serves in this package layout: what a host activity offers to Cordova plugins.
package org.apache.cordova.api;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.ExecutorService;

public interface CordovaInterface {

	Activity getActivity();

	Object onMessage(String id, Object data);

	void setActivityResultCallback(CordovaPlugin plugin);

	void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode);

	ExecutorService getThreadPool();
}
