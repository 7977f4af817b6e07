// Stand-in for the font SDK's DownloadInfo (com.xinmei365.fontsdk): a font download's progress.
package com.xinmei365.fontsdk.download;

public class DownloadInfo {

    private final int percent;

    public DownloadInfo(int percent) {
        this.percent = percent;
    }

    public int getPercent() {
        return percent;
    }
}
