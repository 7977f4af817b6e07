package com.obsavel.videoeditor.control;

/** Callbacks of the app's background loads. */
public class ControlCallbacks {

    /** Told the loaded result, or why the load failed. */
    public interface DraftLoadCallback {

        void onSuccess(Object object);

        void onFailed(String message);
    }
}
