package com.obsavel.videoeditor.ads.handle;

import com.obsavel.videoeditor.ads.AdItem;

import java.util.List;

/** The sticker-click placement's providers from the ad config; nothing loads them yet. */
public class StickerAdHandle {
    private static StickerAdHandle sHandle;
    private List<AdItem> mAdChannel;

    public static StickerAdHandle getInstance() {
        if (sHandle == null) {
            sHandle = new StickerAdHandle();
        }
        return sHandle;
    }

    /** A null list is ignored. */
    public void setAdChannel(List<AdItem> adChannel) {
        if (adChannel != null) {
            mAdChannel = adChannel;
        }
    }
}
