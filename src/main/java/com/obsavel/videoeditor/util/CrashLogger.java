package com.obsavel.videoeditor.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.entity.ExportInfo;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.HashMap;

/**
 * Keeps the export's state where the next start can read it: "export_state" is "idle" unless an
 * export is running, with its last progress in "exporting_progress". A state left non-idle means
 * the app died while exporting.
 */
public class CrashLogger {
    private static CrashLogger instance;
    private static final String[] KEYS = {"debug_log_path", "crash_data_path", "current_exporting_clip_path",
            "current_exporting_clip_type", "exporting_progress", "exporting_running_on_background",
            "exporting_with_hwencoding"};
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

    /** What the export was doing when the app last died: its state ("idle" when none) and saved info. */
    public HashMap<String, String> getExportState() {
        HashMap<String, String> state = new HashMap<>();
        state.put("export_state", prefs.getString("export_state", "idle"));
        for (String key : KEYS) {
            state.put(key, prefs.getString(key, null));
        }
        return state;
    }

    /** The ExportInfo the export serialized to path; null when it cannot be read. */
    public ExportInfo readExportInfo(String path) {
        try (FileInputStream file = new FileInputStream(path);
             ObjectInputStream in = new ObjectInputStream(file)) {
            ExportInfo info = (ExportInfo) in.readObject();
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    public void resetState() {
        prefs.edit().clear().putString("export_state", "idle").apply();
    }
}
