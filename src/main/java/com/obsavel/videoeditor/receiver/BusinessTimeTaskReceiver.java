package com.obsavel.videoeditor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obsavel.videoeditor.activity.MainActivity;

/** The daily login-rewards alarm: opens the home screen with the rewards check. */
public class BusinessTimeTaskReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent open = new Intent(context, MainActivity.class);
        open.setAction("continuous_login_rewards_push");
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(open);
    }
}
