package com.obsavel.videoeditor.activity;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class Tools {

    /** Ad debug flags (ad url, ad provider name) default to on only in a debuggable build. */
    public static boolean defaultAdFlag(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
