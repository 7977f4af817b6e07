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

    /** The screen's width in pixels. */
    public static int getScreenWidth(Context context, boolean current) {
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

    /** Shows the picture at uri in the view (universal-image-loader, set up on first use). */
    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(this));
        }
        loader.displayImage(uri, imageView, options);
    }
}
