package com.obsavel.videoeditor.ads;

/**
 * DU (Baidu) native ad row of My Studio's drafts. MyStudioAdHandle loads it beside the videos'
 * row with the same id, and that one alone hands a failure over.
 */
public class BaiduAdMyDraft extends BaiduAdMyVideo {
    private static BaiduAdMyDraft sInstance;

    public static BaiduAdMyDraft getInstance() {
        if (sInstance == null) {
            sInstance = new BaiduAdMyDraft();
        }
        return sInstance;
    }

    @Override
    protected void onLoadFailed() {
        // the videos' row hands the failure over
    }
}
