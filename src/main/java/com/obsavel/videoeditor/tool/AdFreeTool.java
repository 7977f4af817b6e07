/*
 * Reports ads as off exactly when AdConfig2.isVipUser is true for the given context.
 */
package com.obsavel.videoeditor.tool;

import android.content.Context;

public class AdFreeTool {

    public static boolean isAdFree(Context context) {
        return AdConfig2.isVipUser(context);
    }
}
