package com.sollero.toozoo.util;

import android.content.Context;

/**
 * dip与像素换算
 */
public class DensityUtil {

	/**
	 * Rounds to the nearest pixel: 10 dip at density 1.5 gives 15 px, 0 dip gives 0.
	 */
	public static int dipToPx(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
