package com.obsavel.videoeditor.materialdownload;

/** Told about the running material downloads; each callback gets the download's SiteInfoBean. */
public interface MaterialDownloadListener {

    void onDownloadProgress(Object bean);

    void onDownloadError(Exception e, String msg, Object bean);

    void onDownloadFinish(Object bean);
}
