// Stand-in for Google AdMob's AdRequest (no ad SDK here): a request with no targeting.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() { }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
