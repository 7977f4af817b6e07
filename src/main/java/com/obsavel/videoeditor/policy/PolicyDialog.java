/*
 * Shows the privacy policy notice as a dialog that only its OK button closes, and records the
 * acceptance in the application when that button is pressed.
 */
package com.obsavel.videoeditor.policy;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

import com.makerperf.videoeditor.R;
import com.obsavel.videoeditor.VideoEditorApplication;

/** The privacy policy notice on the first start; accepting it is remembered. */
public class PolicyDialog {

    public static void show(final Activity activity) {
        // Not cancelable, so back presses and outside taps do not close it.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.setting_terms_privacy_info)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                        VideoEditorApplication.getInstance().setPolicyAccepted(true))
                .show();
    }
}
