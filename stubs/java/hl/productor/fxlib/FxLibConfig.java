// Stand-in for the native engine's library settings (hl.productor.fxlib.FxLibConfig): plain static state.
package hl.productor.fxlib;

import android.content.Context;

public class FxLibConfig {
    /** Fading music and voice in and out is supported. */
    public static boolean supportGradualVolume = true;
    public static boolean proUnlockedByRewards = false;
    public static boolean exportModeEnabled = false;
    public static boolean hardwareAccelConfigured = false;
    public static boolean hardwareAccelEnabled = false;
    public static boolean hardwareAccelSwitchOn = false;
    public static boolean hdExportEnabled = false;
    public static boolean blurBackground = true;
    public static int videoBackgroundMode = 3;

    /** The device check has not run on the stand-in, so the state stays 0. */
    public static int getConfigState() {
        return 0;
    }

    /** The background export mode needs the hardware encoder, which the stand-in does not have. */
    public static boolean isExportModeAvailable(Context context) {
        return false;
    }
}
