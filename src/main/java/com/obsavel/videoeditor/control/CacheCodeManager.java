package com.obsavel.videoeditor.control;

import android.content.Context;

/** The server's cache codes of its lists; a list cached under another code is fetched again. */
public class CacheCodeManager {
    public static int discoverCacheCode;
    public static int adCacheCode;
    public static int materialCacheCode;
    public static int materialArCacheCode;
    public static int materialFaceCacheCode;
    public static int materialFxCacheCode;
    public static int materialMusicCacheCode;
    public static int materialSoundCacheCode;
    public static int materialSubtitleCacheCode;
    public static int materialThemeCacheCode;
    public static int newComerCacheCode;
    public static int materialOperationCacheCode;

    /** The codes as the server's JSON text. */
    public static void requestCacheCodes(Context context, ControlCallbacks.DraftLoadCallback callback) {
        ControlCallbacks.request(context, "/cacheCodeClient/getCacheCodes.htm", callback);
    }
}
