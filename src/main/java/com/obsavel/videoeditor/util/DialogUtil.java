package com.obsavel.videoeditor.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.makerperf.videoeditor.R;
import com.obsavel.videoeditor.billing.InAppPurchaseUtil;

/** The app's message and purchase dialogs. */
public class DialogUtil {

    /** The dialog that says purchases cannot be made now (no network or no Play store); not shown yet. */
    public static Dialog createUnavailableDialog(Context context, boolean cancelable, String title, String message,
                                                 DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context)
                .setTitle(title == null ? context.getString(R.string.vip_unavailable_title) : title)
                .setMessage(message == null ? context.getString(R.string.vip_unavailable_message) : message)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.dialog_ok, listener)
                .create();
    }

    public static Dialog createPurchaseUnavailableDialog(Context context, boolean cancelable, String title, String message,
                                                         DialogInterface.OnClickListener listener) {
        return createUnavailableDialog(context, cancelable, title, message, listener);
    }

    /** A shown message with an OK button; tag names where it was opened from. */
    public static Dialog showMessageDialog(Context context, String title, String message, boolean cancelable,
                                           boolean outsideCancelable, String tag) {
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setCancelable(cancelable).setPositiveButton(R.string.dialog_ok, null).create();
        dialog.setCanceledOnTouchOutside(outsideCancelable);
        dialog.show();
        return dialog;
    }

    public static Dialog showDownloadSuccessDialog(Context context, String title, String message, boolean cancelable,
                                                   boolean outsideCancelable, String tag) {
        return showMessageDialog(context, title, message, cancelable, outsideCancelable, tag);
    }

    /** The thanks after a VIP purchase: type 1 month, 2 year or week, 3 lifetime; not shown yet. */
    public static Dialog createVipSuccessDialog(Activity activity, int type, int from,
                                                DialogInterface.OnClickListener listener) {
        int plan = type == 1 ? R.string.vip_plan_month : type == 2 ? R.string.vip_plan_year : R.string.vip_plan_forever;
        return new AlertDialog.Builder(activity).setTitle(R.string.vip_success_title).setMessage(plan)
                .setPositiveButton(R.string.dialog_ok, listener).create();
    }

    public static Dialog showDialog(Context context, String title, String message, boolean cancelable,
                                    boolean outsideCancelable, String tag) {
        return showMessageDialog(context, title, message, cancelable, outsideCancelable, tag);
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
