// Stand-in for Google AdMob's formats.NativeAd (no ad SDK here): the base of native ads and its image.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
