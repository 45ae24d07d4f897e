// Stand-in for AndBase's AbAnimationUtil (com.ab.util), which no registry here serves: the short
// sideways shake that marks a field that is missing or wrong.
package com.ab.util;

import android.content.Context;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

public class AbAnimationUtil {

	public static void playViewShakeX(Context context, View view) {
		float distance = 8 * context.getResources().getDisplayMetrics().density;
		TranslateAnimation shake = new TranslateAnimation(0, distance, 0, 0);
		shake.setInterpolator(new CycleInterpolator(4));
		shake.setDuration(500);
		view.startAnimation(shake);
	}
}
