package org.stagex.danmaku.helper;

import java.util.Locale;

public class SystemUtility {

    /** Formats a length in ms as "mm:ss" (minutes are not wrapped at an hour); 0 gives "00:00". */
    public static String getTimeMinSecFormt(int ms) {
        int seconds = Math.max(ms, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Turns a version name into a number that grows with the version: the first three numeric
     * parts take two digits each, so "8.1.2" gives 80102 and "8.10.0" gives 81000. Null or an
     * empty name gives 0.
     */
    public static int getVersionNameCastNum(String versionName) {
        if (versionName == null) {
            return 0;
        }
        String[] parts = versionName.split("\\.");
        int number = 0;
        for (int i = 0; i < 3; i++) {
            int part = 0;
            if (i < parts.length) {
                String digits = parts[i].replaceAll("\\D", "");
                if (!digits.isEmpty()) {
                    part = Integer.parseInt(digits.substring(0, Math.min(digits.length(), 2)));
                }
            }
            number = number * 100 + part;
        }
        return number;
    }

    public static String getMinSecFormtTime(int ms) {
        return getTimeMinSecFormt(ms);
    }

    /** A video extension (without the dot, any case) the editor can open. */
    public static boolean isSupVideoFormat(String extension) {
        return extension != null && java.util.Arrays.asList("mp4", "3gp", "m4v", "mov", "mkv", "webm")
                .contains(extension.toLowerCase(Locale.US));
    }

    public static String formatMsecToMinuteAndMsec(int ms) {
        return getTimeMinSecFormt(ms);
    }
}
