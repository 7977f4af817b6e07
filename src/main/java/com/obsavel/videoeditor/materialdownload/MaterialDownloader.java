/*
 * Runs each material download on a fresh thread and moves it through states kept in the shared
 * SiteInfoBean: 1 downloading, 5 paused, 6 failed and 3 installed. startDownload registers the
 * bean in the app's task list and state map, records the thread in ACTIVE and starts download.
 * download streams the zip, unpacks it, saves the row through DownloadStorage and reports to the
 * app's listener. A download ends early when it is paused or when a newer start of the same
 * material replaces its thread in ACTIVE.
 */
package com.obsavel.videoeditor.materialdownload;

import android.content.Context;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.gsonentity.SiteInfoBean;
import com.obsavel.videoeditor.util.ZipUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads material zips: each runs on its own thread, fetches the zip, unpacks it into
 * sFilePath/materialID/, records it in filedownlog and reports to the app's
 * materialDownloadListener. The app's task list holds the running, paused and failed downloads;
 * its material state map gets 1 while downloading and 3 once installed.
 */
public class MaterialDownloader {

    public final DownloadStorage siteInfoDao;

    /** The thread currently downloading each material. */
    private static final Map<String, Thread> ACTIVE = new ConcurrentHashMap<>();

    public MaterialDownloader(Context context) {
        siteInfoDao = new DownloadStorage(context);
    }

    /** Starts the download; the result's [1] is "0" when it started, "1" when it is already running. */
    public static String[] startDownload(final SiteInfoBean bean, Context context) {
        VideoEditorApplication app = VideoEditorApplication.getInstance();
        SiteInfoBean running = app.getTaskList().get(bean.materialID);
        // Only a download in state 1 blocks a new start; a paused (5) or failed (6) entry restarts
        // from zero.
        if (running != null && running.state == 1) {
            return new String[]{bean.materialID, "1"};
        }
        bean.sFileName = bean.materialID + ".zip";
        bean.downloadLength = 0;
        bean.state = 1;
        app.getTaskList().put(bean.materialID, bean);
        app.getMaterialStateMap().put(bean.materialID, 1);
        final MaterialDownloader downloader = app.getDownloadManager();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                downloader.download(bean);
            }
        });
        // Replacing the ACTIVE entry makes any earlier thread for this material stop at its next
        // check and drop its result.
        ACTIVE.put(bean.materialID, thread);
        thread.start();
        return new String[]{bean.materialID, "0"};
    }

    /** Starts a paused or failed download again. */
    public static void resumeDownload(SiteInfoBean bean, Context context) {
        startDownload(bean, context);
    }

    /** Stops the download; it stays in the task list, paused. */
    public void pauseDownload(SiteInfoBean bean) {
        if (bean != null) {
            // The download thread sees state 5 before its next write and returns, closing the
            // streams; the partial zip stays until a restart overwrites it.
            bean.state = 5;
        }
    }

    private void download(SiteInfoBean bean) {
        VideoEditorApplication app = VideoEditorApplication.getInstance();
        File zip = new File(bean.sFilePath, bean.sFileName);
        try {
            zip.getParentFile().mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(bean.sURL).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            InputStream in = null;
            OutputStream out = null;
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode());
                }
                // getContentLength is -1 when the server sends no length, and in that case the
                // bean's earlier fileSize is kept.
                if (connection.getContentLength() > 0) {
                    bean.fileSize = connection.getContentLength();
                }
                in = connection.getInputStream();
                out = new FileOutputStream(zip);
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    // Checked before every write: a pause or a newer thread for the same material
                    // ends this one without reporting anything.
                    if (bean.state == 5 || ACTIVE.get(bean.materialID) != Thread.currentThread()) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    bean.downloadLength += n;
                    MaterialDownloadListener listener = app.materialDownloadListener;
                    if (listener != null) {
                        listener.onDownloadProgress(bean);
                    }
                }
            } finally {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
                connection.disconnect();
            }
            // A newer start may have taken over after the last read, so only the current thread
            // goes on to unpack and record.
            if (ACTIVE.get(bean.materialID) != Thread.currentThread()) {
                return;
            }
            File folder = new File(bean.sFilePath, bean.materialID);
            unzip(zip, folder, bean);
            // The zip is deleted only after unpacking succeeds; an IOException from unzip leaves
            // the zip in place and marks the download failed.
            zip.delete();
            siteInfoDao.saveSiteInfo(bean, folder.getAbsolutePath());
            bean.state = 3;
            // Leaving the task list lets later starts and updateDownloadStates treat the material
            // as installed.
            app.getTaskList().remove(bean.materialID);
            app.getMaterialStateMap().put(bean.materialID, 3);
            MaterialDownloadListener listener = app.materialDownloadListener;
            if (listener != null) {
                listener.onDownloadFinish(bean);
            }
        } catch (IOException e) {
            // A superseded thread's failure is dropped so that it does not mark the newer download
            // as failed.
            if (ACTIVE.get(bean.materialID) != Thread.currentThread()) {
                return;
            }
            // The failed bean stays in the task list with state 6, so resumeDownload can start it
            // again.
            bean.state = 6;
            MaterialDownloadListener listener = app.materialDownloadListener;
            if (listener != null) {
                listener.onDownloadError(e, e.getMessage(), bean);
            }
        }
    }

    /** Unpacks the zip into folder; a music file in it becomes the download's musicPath. */
    private static void unzip(File zip, File folder, SiteInfoBean bean) throws IOException {
        for (File file : ZipUtil.unzip(zip, folder)) {
            // String.matches needs the whole name to match, and the check ignores case; when
            // several music files match, the last one unpacked wins.
            if (file.getName().matches("(?i).*\\.(mp3|m4a|aac|wav|ogg)")) {
                bean.musicPath = file.getAbsolutePath();
            }
        }
    }
}
