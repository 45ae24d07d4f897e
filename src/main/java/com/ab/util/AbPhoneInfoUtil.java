/*
 * Returns the device identifier from the platform TelephonyManager, looked up through the caller's
 * Context on each call.
 */
package com.ab.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 此类描述的是: 获得手机的一些信息
 */
public class AbPhoneInfoUtil {
	/**
	 * 描述：获得IMEI串号
	 */
	public static String getIMEI(Context ctx) {
		TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE); 
		return telephonyManager.getDeviceId();
	}

}
