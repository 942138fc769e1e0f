package com.symetia.rmmapdemo.utils;

import android.content.Context;

/**
 * Converts between dp and pixels of the context's display.
 */
public class DensityUtil {

	/** dp to pixels, rounded. */
	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before truncating rounds: 10 dp at density 2.625 gives 26.25, then 26.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
