/*
 * Stores the chosen language index through LanguagePrefs and applies it by rewriting the
 * resources' locale. setLanguage saves the index and then calls init, so the change takes effect
 * at once for that context's resources.
 */
package com.obsavel.videoeditor.tool;

import android.content.Context;
import android.content.res.Configuration;

import com.obsavel.videoeditor.util.LanguagePrefs;

import java.util.Locale;

/** Applies the app language kept by LanguagePrefs (the order of the language_select list). */
public class LanguageUtil {
    private static final String[] LOCALES = {"", "en"};

    public static boolean isLanguageSwitchSupported() {
        return true;
    }

    /** 0: the device's language, 1: English (the settings dialog's two choices). */
    public static int getLanguage(Context context) {
        // Any stored index other than 1 reads as 0.
        return LanguagePrefs.AdModeHelper.getLanguageIndex(context) == 1 ? 1 : 0;
    }

    public static void setLanguage(Context context, int language) {
        LanguagePrefs.AdModeHelper.setLanguageIndex(context, language);
        init(context);
    }

    public static void init(Context context) {
        int index = LanguagePrefs.AdModeHelper.getLanguageIndex(context);
        // Only indexes above 0 and inside the table pick a table entry, so index 1 gives English.
        // Zero, negative and too-large values fall back to the default locale.
        Locale locale = index > 0 && index < LOCALES.length ? new Locale(LOCALES[index]) : Locale.getDefault();
        Configuration config = context.getResources().getConfiguration();
        config.locale = locale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }
}
