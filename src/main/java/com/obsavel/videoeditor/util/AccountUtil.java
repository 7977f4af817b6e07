package com.obsavel.videoeditor.util;

/** Sign-in state: the app has no sign-in service, so nobody is signed in (0). */
public class AccountUtil {

    public static int getLoginState() {
        return 0;
    }
}
