package com.obsavel.videoeditor.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.entity.ExportInfo;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.HashMap;

/** What the export was doing when the app last died: its state ("idle" when none) and saved info. */
public class CrashLogger {
    private static final CrashLogger INSTANCE = new CrashLogger();
    private static final String[] KEYS = {"debug_log_path", "crash_data_path", "current_exporting_clip_path",
            "current_exporting_clip_type", "exporting_progress", "exporting_running_on_background",
            "exporting_with_hwencoding"};

    public static CrashLogger getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return VideoEditorApplication.getInstance().getSharedPreferences("export_crash", Context.MODE_PRIVATE);
    }

    public HashMap<String, String> getExportState() {
        HashMap<String, String> state = new HashMap<>();
        state.put("export_state", prefs().getString("export_state", "idle"));
        for (String key : KEYS) {
            state.put(key, prefs().getString(key, null));
        }
        return state;
    }

    /** The ExportInfo the export serialized to path; null when it cannot be read. */
    public ExportInfo readExportInfo(String path) {
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(path));
            ExportInfo info = (ExportInfo) in.readObject();
            in.close();
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    public void resetState() {
        prefs().edit().clear().putString("export_state", "idle").apply();
    }
}
