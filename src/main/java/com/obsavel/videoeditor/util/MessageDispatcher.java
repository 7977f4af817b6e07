package com.obsavel.videoeditor.util;

import android.os.Handler;

/** Keeps the handler of the screen the engine reports to. */
public class MessageDispatcher {
    private static final MessageDispatcher instance = new MessageDispatcher();
    private volatile Handler handler;

    public static MessageDispatcher getInstance() {
        return instance;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }
}
