/*
 * A process-wide singleton keeps a listener list for each int code, with no duplicates in a list.
 * register and unregister change it under the object's lock, and post runs the listeners on the
 * caller's thread.
 */
package com.obsavel.videoeditor.event;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/** The app's own event bus by int code: post hands the event to that code's listeners at once. */
public class EventCenter {
    private static final EventCenter INSTANCE = new EventCenter();
    private final SparseArray<List<EventListener>> listeners = new SparseArray<>();

    public static EventCenter getInstance() {
        return INSTANCE;
    }

    public synchronized void register(int code, EventListener listener) {
        List<EventListener> list = listeners.get(code);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(code, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void unregister(int code, EventListener listener) {
        List<EventListener> list = listeners.get(code);
        if (list != null) {
            list.remove(listener);
        }
    }

    public void post(int code, Object data) {
        List<EventListener> copy;
        synchronized (this) {
            List<EventListener> list = listeners.get(code);
            // The copy lets listeners run outside the lock and lets a listener register or
            // unregister during delivery without breaking the loop. A code with no listeners
            // delivers to none.
            copy = list == null ? new ArrayList<EventListener>() : new ArrayList<>(list);
        }
        EventData event = new EventData(code, data);
        for (EventListener listener : copy) {
            listener.onEvent(event);
        }
    }
}
