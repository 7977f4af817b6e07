/*
 * Builds and posts the one export progress notification. The constructor gets the notification
 * service and, on Android 8 and later, registers a low-importance channel. Each update call
 * replaces the posted notification under one fixed id, so callers call update again and again with
 * fresh beans, and end with a null bean and cancel set.
 */
package com.obsavel.videoeditor.manager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.obsavel.videoeditor.bean.ExportNotifyBean;

/** The ongoing export notification with its progress. */
public class ExportNotification {
    private static final String CHANNEL = "export";
    private static final int ID = 1001;
    private final Context context;
    private final NotificationManager manager;

    public ExportNotification(Context context) {
        // Keeps the application context, so holding this object does not keep a screen alive.
        this.context = context.getApplicationContext();
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_LOW));
        }
    }

    /** Shows the bean; cancel with no bean removes the notification. */
    public void update(ExportNotifyBean bean, boolean cancel) {
        if (bean == null) {
            if (cancel) {
                manager.cancel(ID);
            }
            return;
        }
        // The bar is determinate out of 100, and the notification stays ongoing only while
        // progress is below 100, so a finished export's notification can be swiped away.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_sys_upload)
                .setContentTitle(bean.title)
                .setContentText(bean.tip)
                .setOngoing(bean.progress < 100)
                .setProgress(100, bean.progress, false);
        if (bean.clsName != null) {
            // clsName is a class name relative to the app package; tapping the notification opens
            // it, and auto-cancel then removes the notification.
            Intent open = new Intent().setClassName(context, "com.obsavel.videoeditor." + bean.clsName);
            builder.setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE));
            builder.setAutoCancel(true);
        }
        manager.notify(ID, builder.build());
    }
}
