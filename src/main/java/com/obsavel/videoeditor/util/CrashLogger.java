package com.obsavel.videoeditor.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.obsavel.videoeditor.VideoEditorApplication;

/**
 * Keeps the export's state where the next start can read it: "export_state" is "idle" unless an
 * export is running, with its last progress in "exporting_progress". A state left non-idle means
 * the app died while exporting.
 */
public class CrashLogger {
    private static CrashLogger instance;
    private final SharedPreferences prefs;

    private CrashLogger(Context context) {
        prefs = context.getSharedPreferences("export_crash", Context.MODE_PRIVATE);
    }

    public static synchronized CrashLogger getInstance() {
        if (instance == null) {
            instance = new CrashLogger(VideoEditorApplication.getInstance());
        }
        return instance;
    }

    /** The engine's render description for the export of this type. */
    public void log(String renderInfo, int type) {
        prefs.edit().putString("render_info", renderInfo).putString("export_type", "" + type).apply();
    }

    public void recordProgress(String progress) {
        prefs.edit().putString("export_state", "exporting").putString("exporting_progress", progress).apply();
    }

    public void clearProgress() {
        prefs.edit().putString("export_state", "idle").remove("exporting_progress").apply();
    }
}
