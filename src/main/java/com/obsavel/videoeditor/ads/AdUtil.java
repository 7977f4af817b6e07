package com.obsavel.videoeditor.ads;

import android.content.Context;

import com.obsavel.videoeditor.UserPrefs;

public class AdUtil {

    /** The ad's title; with the debug setting "show ad name" on, followed by "(provider:unit id)". */
    public static String showAdNametitle(Context context, String title, String channel, String id) {
        String text = title == null ? "" : title;
        if (UserPrefs.isAdShowName(context)) {
            text += "(" + channel + ":" + id + ")";
        }
        return text;
    }
}
