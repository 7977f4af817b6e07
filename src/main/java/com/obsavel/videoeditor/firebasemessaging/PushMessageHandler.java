package com.obsavel.videoeditor.firebasemessaging;

import android.content.Context;

/** A notification's click value is a screen code, opened by FirebaseMessageRouter. */
public class PushMessageHandler {

    public static void handleClick(Context context, String code) {
        FirebaseMessageRouter.openByCode(context, code);
    }
}
