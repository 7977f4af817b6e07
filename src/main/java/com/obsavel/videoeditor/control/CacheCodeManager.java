package com.obsavel.videoeditor.control;

import android.content.Context;


import java.util.HashMap;
import java.util.Map;

/**
 * The server's cache codes, one per list: a list cached under the code it was fetched with is
 * reused while the server's code stays the same. The home screen fetches them at start.
 */
public class CacheCodeManager {

    public static final String CACHE_CODE_ACTION = "/cacheCodeClient/getCacheCodes.htm";

    public static int discoverCacheCode;
    public static int adCacheCode;
    /** The sticker list's code. */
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

    /** The newest version of each store category; above the one the user saw, the category is marked new. */
    public static int themeVersionCode;
    public static int musicVersionCode;
    public static int fxVersionCode;
    public static int subtitleVersionCode;
    public static int stickerVersionCode;
    public static int soundVersionCode;

    /** Fetches the cache codes; the callback gets the server's JSON text, or the failure. */
    public static void requestCacheCodes(Context context, final ControlCallbacks.DraftLoadCallback callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("actionId", CACHE_CODE_ACTION);
        param.put("osType", "1");
        ControlCallbacks.send(param, context, CACHE_CODE_ACTION, callback);
    }
}
