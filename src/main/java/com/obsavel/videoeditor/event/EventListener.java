/*
 * Receives each EventData posted to a code it was registered for in EventCenter.
 */
package com.obsavel.videoeditor.event;

public interface EventListener {
    void onEvent(EventData event);
}
