/*
 * Forwards the system's screen-on and screen-off broadcasts to one optional listener. The
 * constructor registers the receiver with the given context, so it is live at once and has to be
 * released through unregister when its owner ends.
 */
package com.obsavel.videoeditor.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/** Tells its listener when the screen turns on or off; it registers itself when made. */
public class ScreenStateReceiver extends BroadcastReceiver {
    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();
    }

    private final Context context;
    private ScreenStateListener listener;

    public ScreenStateReceiver(Context context) {
        this.context = context;
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // These two actions reach only receivers registered in code, which is why registration
        // happens here rather than in a manifest.
        context.registerReceiver(this, filter);
    }

    public void setScreenStateListener(ScreenStateListener listener) {
        this.listener = listener;
    }

    public void unregister() {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive before a listener is set are dropped.
        if (listener == null) {
            return;
        }
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            listener.onScreenOn();
        } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            listener.onScreenOff();
        }
    }
}
