/*
 * Converts between dp and pixels by the display density, rounding to the nearest whole pixel.
 */
package com.zalnera.liveplatform.util;

import android.content.Context;

public class DisplayUtil {

	/** The screen's width in pixels. */
	public static int getWidthPx(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int dp2px(Context context, float dp) {
		// Adding 0.5 before the cast rounds: 3 dp at density 1.5 is 4.5, plus 0.5 gives 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int px2dp(Context context, float px) {
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
