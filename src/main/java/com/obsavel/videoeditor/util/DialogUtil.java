package com.obsavel.videoeditor.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.makerperf.videoeditor.R;
import com.obsavel.videoeditor.billing.InAppPurchaseUtil;

/** The app's message and purchase dialogs. */
public class DialogUtil {

    /** Shows a message with an OK button; cancelable says whether back closes it. */
    public static Dialog showMessageDialog(Context context, String title, String message, boolean cancelable,
                                           boolean touchOutside, String tag) {
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setCancelable(cancelable).setPositiveButton(android.R.string.ok, null).create();
        dialog.setCanceledOnTouchOutside(touchOutside);
        dialog.show();
        return dialog;
    }

    public static Dialog showDialog(Context context, String title, String message, boolean cancelable,
                                    boolean touchOutside, String tag) {
        return showMessageDialog(context, title, message, cancelable, touchOutside, tag);
    }

    public static Dialog showDownloadSuccessDialog(Context context, String title, String message, boolean cancelable,
                                                   boolean touchOutside, String tag) {
        return showMessageDialog(context, title, message, cancelable, touchOutside, tag);
    }

    /** Offers the pro purchase; buying opens the VIP screen. */
    public static Dialog createPurchaseDialog(final Context context, boolean cancelable, String title, String message,
                                              View.OnClickListener listener) {
        return new AlertDialog.Builder(context).setMessage(R.string.setting_purchase).setCancelable(cancelable)
                .setPositiveButton(R.string.setting_purchase, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        InAppPurchaseUtil.startPurchase(context, "promaterials", "");
                    }
                }).setNegativeButton(android.R.string.cancel, null).create();
    }
}
