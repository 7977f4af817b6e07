package com.obsavel.videoeditor.util;

import hl.productor.config.ConfigCheckTask;
import hl.productor.fxlib.FxLibConfig;

public class VideoConfigChecker {

    /** Runs the engine's device check and reports its state. */
    public static void check(ConfigCheckTask.CompletionListener listener) {
        listener.onCompleted(FxLibConfig.getConfigState());
    }
}
