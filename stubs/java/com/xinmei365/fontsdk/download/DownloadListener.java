// Stand-in for the font SDK's DownloadListener (com.xinmei365.fontsdk): a font download's steps.
package com.xinmei365.fontsdk.download;

public interface DownloadListener {

    void prepared(DownloadInfo info);

    void processing(DownloadInfo info);

    void successed(DownloadInfo info);

    void canceled(DownloadInfo info);

    void paused(DownloadInfo info);

    void waited(DownloadInfo info);

    void failed(DownloadInfo info, int errorCode);
}
