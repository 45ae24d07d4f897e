// Stand-in for AndBase's AbAppUtil (com.ab.util), which no registry here serves: the soft keyboard,
// the app's own package info and versions, and handing a downloaded APK to the installer.
package com.ab.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;

public class AbAppUtil {

	public static void closeSoftInput(Context context) {
		if (context instanceof Activity) {
			View focus = ((Activity) context).getCurrentFocus();
			if (focus != null) {
				imm(context).hideSoftInputFromWindow(focus.getWindowToken(), 0);
			}
		}
	}

	public static void showSoftInput(Context context, View view) {
		imm(context).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	public static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public static int getVersionCode(Context context) {
		return getPackageInfo(context).versionCode;
	}

	public static String getVersionName(Context context) {
		return getPackageInfo(context).versionName;
	}

	public static void installApk(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private static InputMethodManager imm(Context context) {
		return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}
}
