// Stand-in for the font SDK's FontCenter (com.xinmei365.fontsdk): lists the fonts of the server stand-in, downloads them and loads their typefaces.
package com.xinmei365.fontsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xinmei365.fontsdk.bean.FailureInfo;
import com.xinmei365.fontsdk.bean.Font;
import com.xinmei365.fontsdk.bean.FontStatus;
import com.xinmei365.fontsdk.callback.FontTypefaceCallBack;
import com.xinmei365.fontsdk.download.DownloadInfo;
import com.xinmei365.fontsdk.download.DownloadListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xvideo.videoeditor.database.ConfigServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fonts come from the server's "fonts/list" and are downloaded into the app's files/fonts folder
 * under their own file name. Download callbacks reach the font's registered listeners on the main
 * thread: prepared, processing (percent), then successed, paused or failed.
 */
public class FontCenter {

    private static FontCenter instance;
    private static Context context;

    private final Map<String, List<DownloadListener>> listeners = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static void initFontCenter(String appKey, Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static synchronized FontCenter getInstance() {
        if (instance == null) {
            instance = new FontCenter();
        }
        return instance;
    }

    /** The folder downloaded fonts are kept in. */
    public static File getFontDir() {
        return new File(context.getFilesDir(), "fonts");
    }

    public void onUse() {
    }

    /** The server's fonts; blocks, so call it off the main thread. */
    public List<Font> getFontList() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(ConfigServer.getServerUrl() + "fonts/list")
                .openConnection();
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            JSONArray list = new JSONObject(bytes.toString("UTF-8")).getJSONArray("fontlist");
            List<Font> fonts = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                JSONObject font = list.getJSONObject(i);
                fonts.add(new Font(font.getString("id"), font.getString("name"),
                        ConfigServer.getServerUrl() + font.getString("url"), font.getString("file")));
            }
            return fonts;
        } catch (JSONException e) {
            throw new IOException(e);
        } finally {
            connection.disconnect();
        }
    }

    public synchronized void addDownloadFontListener(Font font, DownloadListener listener) {
        List<DownloadListener> list = listeners.get(font.getFontIdNo());
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(font.getFontIdNo(), list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void removeDownloadFontListener(Font font, DownloadListener listener) {
        List<DownloadListener> list = listeners.get(font.getFontIdNo());
        if (list != null) {
            list.remove(listener);
        }
    }

    public void downloadFont(final Font font, DownloadListener listener) {
        addDownloadFontListener(font, listener);
        font.setState(FontStatus.PREPARE);
        notify(font, 0, 0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(font);
            }
        }).start();
    }

    public void pauseDownloadFont(Font font) {
        font.setState(FontStatus.PAUSE);
    }

    /** A downloaded font's typeface; a font not downloaded yet has no preview here and fails. */
    public void getPreviewTypeface(Font font, FontTypefaceCallBack callBack) {
        if (font.isLocalFont()) {
            font.getPreviewTypeface(callBack);
        } else {
            callBack.onFailure(new FailureInfo("not downloaded: " + font.getFontName()));
        }
    }

    private void download(Font font) {
        File part = new File(getFontDir(), font.getFileName() + ".part");
        try {
            part.getParentFile().mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(font.getUrl()).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            long total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            long read = 0;
            try {
                font.setState(FontStatus.PROCESS);
                byte[] buffer = new byte[16384];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    if (font.getState() == FontStatus.PAUSE) {
                        notify(font, 4, 0);
                        return;
                    }
                    out.write(buffer, 0, n);
                    read += n;
                    notify(font, 1, total > 0 ? (int) (read * 100 / total) : 0);
                }
            } finally {
                out.close();
                in.close();
                connection.disconnect();
            }
            if (!part.renameTo(new File(font.getFontLocalPath()))) {
                throw new IOException("cannot keep " + font.getFileName());
            }
            font.setState(FontStatus.LOCAL);
            notify(font, 2, 100);
        } catch (IOException e) {
            part.delete();
            font.setState(FontStatus.NONE);
            notify(font, 3, 0);
        }
    }

    /** Tells the font's listeners on the main thread: 0 prepared, 1 processing, 2 successed, 3 failed, 4 paused. */
    private void notify(final Font font, final int what, int percent) {
        final DownloadInfo info = new DownloadInfo(percent);
        final List<DownloadListener> targets;
        synchronized (this) {
            List<DownloadListener> list = listeners.get(font.getFontIdNo());
            targets = list == null ? new ArrayList<DownloadListener>() : new ArrayList<>(list);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : targets) {
                    if (what == 0) {
                        listener.prepared(info);
                    } else if (what == 1) {
                        listener.processing(info);
                    } else if (what == 2) {
                        listener.successed(info);
                    } else if (what == 3) {
                        listener.failed(info, -1);
                    } else {
                        listener.paused(info);
                    }
                }
            }
        });
    }
}
