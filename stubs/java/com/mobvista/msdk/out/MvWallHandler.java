// Stand-in for the Mobvista SDK's app wall (no ad SDK here): a wall unit id loads through the main
// looper after the call returns (an empty one fails with no fill); a loaded wall opens as a plain
// list of placeholder apps made from the unit id.
package com.mobvista.msdk.out;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

public class MvWallHandler {
    private final String unitId;
    private boolean loaded;

    public MvWallHandler(String unitId) {
        this.unitId = unitId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = unitId != null && !unitId.isEmpty();
            }
        });
    }

    /** Opens the loaded wall over the activity; a wall that has not loaded opens nothing. */
    public void startWall(Activity activity) {
        if (!loaded) {
            return;
        }
        String[] apps = {unitId + " app 1", unitId + " app 2", unitId + " app 3"};
        new AlertDialog.Builder(activity).setTitle("Featured apps: " + unitId).setItems(apps, null)
                .setNegativeButton(android.R.string.cancel, null).show();
    }
}
