// Stand-in for AndBase's AbToastUtil (com.ab.util), which no registry here serves: short toasts.
package com.ab.util;

import android.content.Context;
import android.widget.Toast;

public class AbToastUtil {

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
