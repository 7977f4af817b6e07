// Stand-in for Facebook Audience Network's Ad (no ad SDK here): an ad that loads.
package com.facebook.ads;

public interface Ad {
    void loadAd();
}
