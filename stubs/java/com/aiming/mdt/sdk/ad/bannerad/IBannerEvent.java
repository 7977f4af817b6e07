// Stand-in for the AdTiming SDK's mediation banner interface (no ad SDK here).
package com.aiming.mdt.sdk.ad.bannerad;

import android.content.Context;

public interface IBannerEvent {
    void loadAndShow(Context context, int width, int height);

    void destroy();
}
