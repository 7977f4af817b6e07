// Stand-in for the native engine's export settings (hl.productor.fxlib.FxConfig): plain static state.
package hl.productor.fxlib;

import android.content.Context;

public class FxConfig {
    public static int renderMode = 0;
    public static boolean video_hw_encode_enable = false;
    public static boolean video_hw_encode_enable_bak = false;
    public static boolean video_hw_decode_enable = false;
    public static boolean video_hw_decode_enable_bak = false;
    public static boolean video_hw_decode_encode_asymutex_enable = false;
    public static boolean useSoftEncodeMode = false;
    public static boolean useHardDecodeFilterAndHardEncode = false;
    public static boolean exportOutputEnabled = false;
    /** Long side of the output per aspect (square, standard, wide) and the 1080p backups. */
    public static int outputSize = 720;
    public static int outputSizeSquare = 720;
    public static int outputSizeStandard = 720;
    public static int outputSizeWide = 720;
    public static int outputSizeSecondary = 1280;
    public static int outputSizeBackup = 0;
    public static int outputSizeSecondaryBackup = 0;
    private static int bitrateMode = 0;

    public static int getBitrateMode() {
        return bitrateMode;
    }

    public static void setBitrateMode(int mode) {
        bitrateMode = mode;
    }

    public static boolean isShowExportInfo(Context context) {
        return context.getSharedPreferences("fx_config", Context.MODE_PRIVATE).getBoolean("show_export_info", false);
    }

    public static void setShowExportInfo(Context context, boolean show) {
        context.getSharedPreferences("fx_config", Context.MODE_PRIVATE).edit().putBoolean("show_export_info", show).apply();
    }
}
