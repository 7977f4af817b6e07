// Stand-in for the Mobvista SDK's rewarded video (no ad SDK here): a unit id loads a placeholder
// through the main looper after the call returns (an empty one fails with no fill); showing a
// loaded video reports it closed after a complete view.
package com.mobvista.msdk.out;

import android.os.Handler;
import android.os.Looper;

public class MVRewardVideoHandler {

    public interface RewardVideoListener {
        void onVideoLoadSuccess(String unitId);

        void onVideoLoadFail(String error);

        void onAdClose(boolean isCompleteView);
    }

    private final String unitId;
    private RewardVideoListener listener;
    private boolean ready;

    public MVRewardVideoHandler(String unitId) {
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = unitId != null && !unitId.isEmpty();
                if (listener == null) {
                    return;
                }
                if (ready) {
                    listener.onVideoLoadSuccess(unitId);
                } else {
                    listener.onVideoLoadFail("no fill");
                }
            }
        });
    }

    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClose(true);
                }
            }
        });
    }
}
