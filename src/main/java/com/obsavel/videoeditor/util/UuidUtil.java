/*
 * Returns a random UUID for this install. It is created on the first call and stored in the
 * private "user_info" preferences, so later calls return the same value.
 */
package com.obsavel.videoeditor.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UuidUtil {

    /** This install's id, made once and kept. */
    public static String getUuid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
