// Stand-in for the Facebook Messenger share helper (com.facebook.messenger.MessengerUtils): sends the file to the Messenger app when it is installed.
package com.facebook.messenger;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

public class MessengerUtils {
    public static final String PACKAGE_NAME = "com.facebook.orca";

    public static void shareToMessenger(Activity activity, int requestCode, ShareToMessengerParams params) {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(PACKAGE_NAME).setType(params.mimeType)
                .putExtra(Intent.EXTRA_STREAM, params.uri).putExtra("com.facebook.orca.extra.METADATA", params.metaData)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // Messenger is not installed: nothing to share to.
        }
    }
}
