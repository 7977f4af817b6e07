/*
 * Stores the language choice in the user_info preferences through the static nested helper. The
 * index defaults to 0 when nothing was saved, and a separate language_changed flag records that a
 * change was made.
 */
package com.obsavel.videoeditor.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The app language the user picked: an index into the language_select list (0 = the device's). */
public class LanguagePrefs {

    public static class AdModeHelper {

        private static SharedPreferences prefs(Context context) {
            return context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        }

        public static int getLanguageIndex(Context context) {
            return prefs(context).getInt("language_index", 0);
        }

        public static void setLanguageIndex(Context context, int index) {
            // apply writes to disk in the background, but the new value is readable at once
            // through the same preferences.
            prefs(context).edit().putInt("language_index", index).apply();
        }

        public static void setLanguageChanged(Context context, boolean changed) {
            prefs(context).edit().putBoolean("language_changed", changed).apply();
        }
    }
}
