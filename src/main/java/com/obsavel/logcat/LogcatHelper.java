/*
 * Runs a logcat child process that writes the app's log to logcat.txt in the files directory's
 * logcat folder, and posts a given zip file to the server. One shared instance owns the process:
 * start launches it once, and stop or resetLogs destroys it so the next start opens a new one.
 * upload streams the zip on its own thread, then reports to the caller's handler.
 */
package com.obsavel.logcat;

import android.content.Context;
import android.os.Handler;

import com.obsavel.debug.DebugInfoUtil;

import org.xvideo.videoeditor.database.ConfigServer;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Keeps the app's log in a file while logging is on, and uploads a zipped log after an export crash. */
public class LogcatHelper {
    public static final int LOGCAT_PROGRESS_ZIP_END = 4;
    public static final int LOGCAT_PROGRESS_UPLOAD_END = 8;
    private static LogcatHelper instance;
    private final Context context;
    private Process process;

    private LogcatHelper(Context context) {
        // Keeps the application context, so the shared instance holds no activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized LogcatHelper getInstance(Context context) {
        // Synchronized so two first callers can't make two instances; later calls ignore their
        // context.
        if (instance == null) {
            instance = new LogcatHelper(context);
        }
        return instance;
    }

    public static boolean isEnabled(Context context) {
        return context.getSharedPreferences("user_info", Context.MODE_PRIVATE).getBoolean("logcat_enabled", false);
    }

    public static String getDeviceInfo(Context context) {
        return DebugInfoUtil.getDebugInfo(context);
    }

    public static String getLogDir(Context context) {
        File dir = new File(context.getFilesDir(), "logcat");
        // Runs on each call; an existing folder makes mkdirs return false, which is ignored, so
        // the returned path always ends with a separator.
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    public static String getZipPath(Context context) {
        return context.getFilesDir() + File.separator + "logcat.zip";
    }

    public static boolean hasLogFiles(String dir) {
        File[] files = new File(dir).listFiles();
        // listFiles gives null for a missing path or a non-directory, which counts as no files.
        return files != null && files.length > 0;
    }

    /** Ends the running capture so the next start writes a fresh log. */
    public static void resetLogs() {
        if (instance != null) {
            instance.stop();
        }
    }

    public void start() {
        // A second start while running does nothing, so only one logcat process writes the file.
        if (process == null) {
            try {
                // -f sends timestamped (-v time) lines to the file until the process is destroyed;
                // a launch failure only prints the trace and leaves process null, so a later start
                // retries.
                process = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time", "-f",
                        getLogDir(context) + "logcat.txt"});
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void stop() {
        if (process != null) {
            process.destroy();
            process = null;
        }
    }

    /** Posts the zip to the server's log upload, then tells the handler (LOGCAT_PROGRESS_UPLOAD_END, obj = zip). */
    public static void upload(final Handler handler, final String zipPath, final String progress) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                OutputStream out = null;
                InputStream in = null;
                try {
                    conn = (HttpURLConnection) new URL(ConfigServer.getServerUrl()
                            + "log/upload.htm?progress=" + progress).openConnection();
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    out = conn.getOutputStream();
                    in = new FileInputStream(zipPath);
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    in.close();
                    out.close();
                    // Reading the response code completes the request; its value is not checked.
                    conn.getResponseCode();
                    conn.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Covers streams an exception left open; closing again after the normal closes
                    // is harmless.
                    closeQuietly(in);
                    closeQuietly(out);
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                // Sent after success or an IOException alike, so the handler gets the end message
                // with the zip path as obj either way.
                handler.sendMessage(handler.obtainMessage(LOGCAT_PROGRESS_UPLOAD_END, zipPath));
            }
        }).start();
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
