// Stand-in for Google AdMob's NativeContentAd (no ad SDK here): a field type only.
package com.google.android.gms.ads.formats;

public abstract class NativeContentAd extends NativeAd {
}
