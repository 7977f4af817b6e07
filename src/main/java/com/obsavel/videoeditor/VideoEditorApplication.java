package com.obsavel.videoeditor;

import android.app.Application;
import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obsavel.videoeditor.gsonentity.SiteInfoBean;
import com.obsavel.videoeditor.materialdownload.MaterialDownloadListener;
import com.obsavel.videoeditor.materialdownload.MaterialDownloader;

import java.util.Hashtable;
import java.util.Map;

public class VideoEditorApplication extends Application {

    private static VideoEditorApplication instance;

    public static VideoEditorApplication getInstance() {
        return instance;
    }

    public static int getScreenWidth(Context context, boolean refresh) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /** The screen that shows material download progress (set while it is visible). */
    public MaterialDownloadListener materialDownloadListener;

    /** The running, paused and failed material downloads by material id. */
    public Hashtable<String, SiteInfoBean> taskList;

    public MaterialDownloader downloadManager;

    private Map<String, Integer> materialStateMap;

    /** Download state by material id: 1 downloading, 3 installed, 4 update available, 5 paused. */
    public Map<String, Integer> getMaterialStateMap() {
        if (materialStateMap == null) {
            materialStateMap = new Hashtable<>();
        }
        return materialStateMap;
    }

    /** Creates the task list and the downloader when missing. */
    public void prepareMaterialDownload() {
        if (taskList == null) {
            taskList = new Hashtable<>();
        }
        if (downloadManager == null) {
            downloadManager = new MaterialDownloader(this);
        }
    }

    public Hashtable<String, SiteInfoBean> getTaskList() {
        prepareMaterialDownload();
        return taskList;
    }

    public MaterialDownloader getDownloadManager() {
        prepareMaterialDownload();
        return downloadManager;
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
        ImageLoader.getInstance().displayImage(uri, imageView, options);
    }
}
