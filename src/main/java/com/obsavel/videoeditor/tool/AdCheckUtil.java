package com.obsavel.videoeditor.tool;

import android.content.Context;

/** Ad-free checks of the three ad-check modes: a paid user sees no ads. */
public class AdCheckUtil {

    public static boolean isModeOneAdFree(Context context) {
        return AdConfig2.isVipUser(context);
    }

    public static boolean isModeTwoAdFree(Context context) {
        return AdConfig2.isVipUser(context);
    }

    public static boolean isModeThreeAdFree(Context context) {
        return AdConfig2.isVipUser(context);
    }
}
