/*
 * Builds Universal Image Loader display options for ad and material images. createOptions holds
 * the only builder chain, and the other three methods forward to it unchanged, so editing it
 * changes every caller's images.
 */
package com.obsavel.videoeditor.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/** Display options for ad and material images: the placeholder shows while loading, for no uri and on failure. */
public class ImageOptionsFactory {

    public static DisplayImageOptions createOptions(int placeholderRes, boolean cacheInMemory,
                                                    boolean cacheOnDisk, boolean considerExif) {
        // The one placeholder serves while loading, for an empty uri and on failure. RGB_565
        // stores two bytes per pixel instead of four and has no alpha, so transparent areas lose
        // their transparency.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholderRes)
                .showImageForEmptyUri(placeholderRes)
                .showImageOnFail(placeholderRes)
                .cacheInMemory(cacheInMemory)
                .cacheOnDisk(cacheOnDisk)
                .considerExifParams(considerExif)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public static DisplayImageOptions buildDisplayOptions(int placeholderRes, boolean cacheInMemory,
                                                          boolean cacheOnDisk, boolean considerExif) {
        return createOptions(placeholderRes, cacheInMemory, cacheOnDisk, considerExif);
    }

    public static DisplayImageOptions createDisplayOptions(int placeholderRes, boolean cacheInMemory,
                                                           boolean cacheOnDisk, boolean considerExif) {
        return createOptions(placeholderRes, cacheInMemory, cacheOnDisk, considerExif);
    }

    public static DisplayImageOptions create(int placeholderRes, boolean cacheInMemory,
                                             boolean cacheOnDisk, boolean considerExif) {
        return createOptions(placeholderRes, cacheInMemory, cacheOnDisk, considerExif);
    }
}
