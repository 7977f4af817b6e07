package com.obsavel.videoeditor.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static String getCurrentDate(String format) {
        return new SimpleDateFormat(format, Locale.US).format(new Date());
    }

    /** Whole days from one date to the other (negative when "to" is earlier); 0 when either cannot be read. */
    public static long daysBetween(String from, String to, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.US);
        try {
            return (dateFormat.parse(to).getTime() - dateFormat.parse(from).getTime()) / 86400000L;
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }
}
