/*
 * Holds one value, unlock_interval_day, which reads 0 when the answer leaves it out.
 */
package com.obsavel.videoeditor.bean;

/** The server's lock-screen answer. */
public class PowerAdResponse {
    private int unlock_interval_day;

    public int getUnlock_interval_day() {
        return unlock_interval_day;
    }
}
