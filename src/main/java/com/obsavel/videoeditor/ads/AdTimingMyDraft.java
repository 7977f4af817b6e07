package com.obsavel.videoeditor.ads;

/**
 * AdTiming native ad row of My Studio's drafts. MyStudioAdHandle loads it beside the videos' row
 * with the same id, and that one alone hands a failure over.
 */
public class AdTimingMyDraft extends AdTimingMyVideo {
    private static AdTimingMyDraft sInstance;

    public static AdTimingMyDraft getInstance() {
        if (sInstance == null) {
            sInstance = new AdTimingMyDraft();
        }
        return sInstance;
    }

    @Override
    protected void onLoadFailed() {
        // the videos' row hands the failure over
    }
}
