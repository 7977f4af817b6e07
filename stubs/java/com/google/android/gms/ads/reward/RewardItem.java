// Stand-in for Google AdMob's RewardItem (no ad SDK here): what a rewarded video grants.
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}
