/*
 * Converts dp to pixels with the screen density, and reads the screen height in pixels.
 */
package com.obsavel.videoeditor.tool;

import android.content.Context;

/** Converts density-independent pixels to pixels. */
public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds the result: 10 dp at density 2.75 gives 27.5 + 0.5,
        // cast to 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
